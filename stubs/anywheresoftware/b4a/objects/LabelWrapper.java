// Stand-in for B4A's runtime Label wrapper (a TextView).
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LabelWrapper extends AbsObjectWrapper<TextView> {
public void setText(CharSequence text) {
getObject().setText(text);
}
}
