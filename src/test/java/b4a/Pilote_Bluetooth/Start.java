package b4a.Pilote_Bluetooth;

import android.view.*;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

// Not a test: the README's start command opens main in Robolectric and prints its screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
@Test
public void start() {
ViewGroup screen = (ViewGroup) Robolectric.setupActivity(main.class)._lblstatus.getObject().getParent();
for (int i = 0; i < screen.getChildCount(); i++) {
View v = screen.getChildAt(i);
System.out.println(v instanceof TextView t ? "[" + t.getText() + "]" : "ProgressBar " + (v.isShown() ? "shown" : "hidden"));
}
System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
}
}
