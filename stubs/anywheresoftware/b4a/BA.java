// Stand-in for B4A's runtime class BA: a module's Activity, subs and events.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.*;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
public static final Handler handler = new Handler(Looper.getMainLooper());
public static Context applicationContext;
public Activity activity;
public Object target;
public HashMap<String, Method> htSubs;
public HashMap<String, ResumableSub> waiting = new HashMap<>();
public Exception lastException;

public BA(Activity activity, Object target, HashMap<String, Method> htSubs) {
this.activity = activity;
this.target = target;
this.htSubs = htSubs;
applicationContext = activity.getApplicationContext();
if (htSubs == null) loadHtSubs(target.getClass());
}
public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
this(parent.activity, target, htSubs);
}
public void loadHtSubs(Class<?> c) {
htSubs = new HashMap<>();
for (Method m : c.getDeclaredMethods()) if (m.getName().startsWith("_")) htSubs.put(m.getName().substring(1), m);
}
public static boolean isShellModeRuntimeCheck(BA ba) {
return false;
}
// Resumes a sub waiting for the event, else calls the target's sub.
public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
// This ignores allowDuringPause and throwIfMissing, and a missing sub just gives null. B4A's
// raiseEvent2 drops events while the activity is paused unless allowed, and throws for a missing
// sub when asked.
event = event.toLowerCase();
try {
ResumableSub rs = waiting.remove(event);
if (rs != null) rs.resume(this, params);
else if (htSubs.containsKey(event)) return htSubs.get(event).invoke(target, params);
return null;
} catch (Exception e) {
throw new RuntimeException(e);
}
}
public static CharSequence ObjectToCharSequence(Object o) {
return String.valueOf(o);
}
public static String ObjectToString(Object o) {
return String.valueOf(o);
}
public static String NumberToString(int value) {
return String.valueOf(value);
}
public interface SubDelegator {
Object SubNotFound = new Object();
Object callSub(String sub, Object sender, Object[] args) throws Exception;
}
public abstract static class ResumableSub {
public int state;
public abstract void resume(BA ba, Object[] result) throws Exception;
}
}
