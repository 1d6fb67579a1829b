/*
 * Robolectric tests drive main through its own layout and broadcasts, with one shadowed Bluetooth
 * device playing the module. Events from background threads reach the activity only as posts to
 * the main looper. Helpers therefore idle that looper after every action, and until polls with
 * sleeps in between. Each test builds a fresh activity with start. The connection tests chain
 * search and connect, so discovery, connection and streams happen in the app's own order.
 */
package b4a.Pilote_Bluetooth;

import android.app.AlertDialog;
import android.bluetooth.*;
import android.content.Intent;
import android.os.*;
import android.text.*;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PiloteBluetoothTest {
/**
 * Shared by every test: found names it and broadcasts it, and socket() asks it for the RFCOMM
 * socket whose connect, streams and closing the tests control.
 */
BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
ActivityController<main> app;
bluetoothasynchstream bt;

void start() { app = Robolectric.buildActivity(main.class).setup(); bt = app.get()._bt; idle(); }
void idle() { shadowOf(Looper.getMainLooper()).idle(); }
void until(BooleanSupplier c) throws Exception {
// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each time so
// posted events run; the final assert fails the test if the condition never held.
for (int i = 0; i < 500 && !c.getAsBoolean(); i++) { Thread.sleep(10); idle(); }
assertTrue(c.getAsBoolean());
}
String status() { return bt._lblstatus.getObject().getText().toString(); }
/**
 * Child 2 is the Connexion button, by main's add order: status label, progress bar, button,
 * received label.
 */
void click() { ((ViewGroup) bt._lblstatus.getObject().getParent()).getChildAt(2).performClick(); idle(); }
void send(Intent i) { app.get().sendBroadcast(i); idle(); }
void found(String name) {
shadowOf(device).setName(name);
send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
}
/**
 * Discovery ends with only the named device found, so "HC-05" leads on to a connection attempt and
 * any other name to the not-detected path.
 */
void search(String name) { start(); click(); found(name); send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)); }
BluetoothSocket socket() throws IOException { return device.createRfcommSocketToServiceRecord(null); }
BluetoothSocket connect() throws Exception { search("HC-05"); until(() -> logged("BT_Connected: true")); return socket(); }
boolean logged(String text) { return ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals(text)); }

@Test
public void openingTurnsBluetoothOn() {
start();
assertEquals("Module Bluetooth disponible...", ShadowToast.getTextOfLatestToast());
start();
assertTrue(bt._bluetoothison);
}

@Test
public void connexionStartsTheSearch() {
start();
click();
assertEquals("Recherche dispositif en cours", status());
assertTrue(bt._progressbar1.getObject().isShown());
}

@Test
public void onlyTheHc05IsKept() {
start();
click();
// A name that only begins with HC-05 must be accepted too.
found("HC-05 v2");
assertEquals("HC-05 trouv\u00e9, veuillez patienter.", status());
}

@Test
public void noHc05ShowsTheDialogAndWaits() throws Exception {
search("Phone");
assertEquals("Module HC-05 non d\u00e9tect\u00e9", status());
AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
idle();
assertFalse(dialog.isShowing());
}

@Test
public void hc05IsConnected() throws Exception {
// Holding connect on the connecting thread keeps the status at its connecting text long enough to
// read it.
shadowOf(socket()).blockConnect();
search("HC-05");
assertEquals("Connexion \u00e0 HC-05", status());
shadowOf(socket()).unblockConnect();
until(() -> logged("BT_Connected: true"));
assertEquals("Module Bluetooth HC05 Connect\u00e9", status());
assertFalse(bt._progressbar1.getObject().isShown());
}

@Test
public void failedConnectionShowsTheMessage() throws Exception {
// A socket closed before connecting makes connect throw, and the status shows that exception's
// message.
socket().close();
search("HC-05");
until(() -> logged("BT_Connected: false"));
assertEquals("socket closed", status());
}

@Test
public void adapterStateIsShown() {
start();
// 12 is BluetoothAdapter.STATE_ON; with no device extra, the broadcast reaches the StateChanged
// event.
send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
assertEquals("Statut actuel: 12", status());
assertTrue(bt._bluetoothison);
}

@Test
public void linesAreReceived() throws Exception {
OutputStream module = shadowOf(connect()).getInputStreamFeeder();
List<String> lines = new ArrayList<>();
app.get()._lblreceived.getObject().addTextChangedListener(new TextWatcher() {
public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
public void onTextChanged(CharSequence s, int a, int b, int c) {}
public void afterTextChanged(Editable s) { lines.add(s.toString()); }
});
byte[] data = "ABC\r\nD\nE\u00e9\r\n".getBytes("UTF-8");
// The 12 bytes are cut as "AB", "C\r", "\nD\nE" plus the first byte of é, then its second byte and
// "\r\n". ABC must arrive once the \r does, the leading \n must add no empty line, and é must be
// rebuilt across two writes.
int[] cuts = {0, 2, 4, 9, 12};
for (int i = 0; i < 4; i++) {
module.write(data, cuts[i], cuts[i + 1] - cuts[i]);
module.flush();
int n = i;
until(() -> lines.size() >= n);
}
// Called directly, without the socket, it must still reach the received label as the fourth line.
bt._ast_newtext("ligne");
until(() -> lines.size() == 4);
assertEquals(List.of("ABC", "D", "E\u00e9", "ligne"), lines);
}

@Test
public void textAndBytesAreSent() throws Exception {
InputStream module = shadowOf(connect()).getOutputStreamSink();
bt._sendtext("\u00e9");
bt._writetext("a");
bt._sendbytes(new byte[] {1});
bt._writebytes(new byte[] {2});
// é takes two bytes in UTF-8, so the four sends give five bytes in call order: é, a, 1, 2.
assertEquals("\u00e9a\1\2", new String(module.readNBytes(5), "UTF-8"));
}

@Test
public void moduleClosingEndsTheConnection() throws Exception {
// Closing the feeder ends the socket's input stream, so the read loop sees end of stream and
// raises _Terminated.
shadowOf(connect()).getInputStreamFeeder().close();
until(() -> status().equals("Connexion termin\u00e9e"));
}

@Test
public void closingTheAppDisconnects() throws Exception {
BluetoothSocket socket = connect();
app.get().finish();
// finish before pause makes isFinishing true, so activity_pause gets _userclosed true and
// disconnects both the stream and the socket.
app.pause();
assertFalse(bt._as.IsInitialized());
assertFalse(socket.isConnected());
}
}
