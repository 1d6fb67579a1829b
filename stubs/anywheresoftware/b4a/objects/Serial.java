// Stand-in for B4A's Serial library: an RFCOMM (SPP) connection, and BluetoothAdmin, the adapter.
package anywheresoftware.b4a.objects;

import android.bluetooth.*;
import android.content.*;

import anywheresoftware.b4a.BA;

import java.io.*;
import java.util.UUID;

public class Serial {
private String eventName;
private BluetoothSocket socket;

public void Initialize(String eventName) {
this.eventName = eventName;
}
public boolean IsInitialized() {
return eventName != null;
}
public void Connect(BA ba, String address) {
new Thread(() -> {
try {
socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
socket.connect();
} catch (Exception e) {
socket = null;
ba.lastException = e;
}
BA.handler.post(() -> ba.raiseEvent2(this, false, eventName + "_Connected", false, socket != null));
}).start();
}
public InputStream getInputStream() throws IOException {
return socket.getInputStream();
}
public OutputStream getOutputStream() throws IOException {
return socket.getOutputStream();
}
public void Disconnect() throws IOException {
if (socket != null) socket.close();
}

public static class BluetoothAdmin {
private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

public void Initialize(BA ba, String eventName) {
// Only found, discovery-finished and state-changed broadcasts are registered, so no
// DiscoveryStarted event is ever raised, unlike B4A's BluetoothAdmin.
IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
ba.activity.registerReceiver(new BroadcastReceiver() {
@Override
public void onReceive(Context context, Intent i) {
BluetoothDevice d = i.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
if (d != null) ba.raiseEvent2(this, false, eventName + "_DeviceFound", false, String.valueOf(d.getName()), d.getAddress());
else if (i.hasExtra(BluetoothAdapter.EXTRA_STATE)) ba.raiseEvent2(this, false, eventName + "_StateChanged", false,
i.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0), i.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0));
else ba.raiseEvent2(this, false, eventName + "_DiscoveryFinished", false);
}
}, filter);
}
public boolean IsEnabled() {
return adapter.isEnabled();
}
public boolean Enable() {
return adapter.enable();
}
public boolean StartDiscovery() {
return adapter.startDiscovery();
}
public boolean CancelDiscovery() {
return adapter.cancelDiscovery();
}
}
}
