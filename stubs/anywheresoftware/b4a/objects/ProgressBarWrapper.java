// Stand-in for B4A's runtime ProgressBar wrapper.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.ProgressBar;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ProgressBarWrapper extends AbsObjectWrapper<ProgressBar> {
public void setVisible(boolean visible) {
getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
}
}
