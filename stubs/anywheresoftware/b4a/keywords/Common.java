// Stand-in for B4A's runtime keywords (Common).
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.nio.charset.Charset;

public class Common {
public static final boolean True = true, False = false;
public static final Object Null = null;

public static void LogImpl(String id, String message, int color) {
Log.i("B4A", message);
}
public static void ToastMessageShow(CharSequence message, boolean longDuration) {
Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
}
public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
CanvasWrapper.BitmapWrapper icon, BA ba, boolean cancelable) {
// Only the positive button is shown here; cancel, negative, icon and cancelable are ignored,
// whereas B4A also adds the other buttons when their text is not empty.
new AlertDialog.Builder(ba.activity).setTitle(title).setMessage(message)
.setPositiveButton(positive, (d, which) -> ba.raiseEvent2(null, true, "msgbox_result", false, which)).show();
}
public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
ba.waiting.put(event, rs);
}
public static void CallSubDelayed(BA ba, Object component, String sub) {
CallSubDelayed2(ba, component, sub);
}
public static void CallSubDelayed2(BA ba, Object component, String sub, Object... args) {
BA.handler.post(() -> new BA(ba.activity, component, null).raiseEvent2(null, true, sub, true, args));
}
public static Exception LastException(BA ba) {
return ba.lastException;
}
public static String BytesToString(byte[] data, int start, int length, String charset) {
return new String(data, start, length, Charset.forName(charset));
}
public static char Chr(int code) {
return (char) code;
}
}
