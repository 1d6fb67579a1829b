/*
 * An Android Service with no work of its own; binding to it yields no binder.
 */
package b4a.Pilote_Bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The Starter service module, empty.
public class starter extends Service {
@Override
public IBinder onBind(Intent intent) {
return null;
}
}
