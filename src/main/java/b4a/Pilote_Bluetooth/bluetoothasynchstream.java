/*
 * Handles Bluetooth discovery, connection and line-based text exchange for a caller that passes a
 * callback object and an event prefix. _initialize must run first: it builds the per-instance BA,
 * resets the globals and enables the adapter. _startsearch begins discovery. Each found device
 * whose name contains the requested model name is remembered, and when discovery ends the serial
 * link is opened to it or a warning dialog is shown. Once connected, an AsyncStreams object feeds
 * raw bytes to _astreams_newdata, which builds lines and posts them as <prefix>_NewText;
 * connection results and stream end are posted as <prefix>_Connected and <prefix>_Terminated.
 */
package b4a.Pilote_Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ProgressBarWrapper;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import java.lang.reflect.Method;
import java.util.HashMap;

public class bluetoothasynchstream extends B4AClass.ImplB4AClass implements BA.SubDelegator{
/**
 * Shared by all instances: filled from this class's methods on the first initialisation and reused
 * afterwards.
 */
private static HashMap<String, Method> htSubs;
public Common __c = null;
public Serial.BluetoothAdmin _admin = null;
public AsyncStreams _as = null;
public Serial _serial = null;
public Phone _phone = null;
public Object _callback = null;
public String _eventname = "";
public LabelWrapper _lblstatus = null;
public ProgressBarWrapper _progressbar1 = null;
/**
 * Model-name substring set by _startsearch; an empty value makes every discovered name match.
 */
public String _nommodeleble = "";
public String _devicefound = "";
public boolean _bluetoothison = false;
public boolean _busy = false;
public boolean _ready = false;
public String _devicefoundaddress = "";
public String _charsetname = "";
/**
 * Holds decoded text not yet ended by CR or LF between calls to _astreams_newdata.
 */
public StringBuilderWrapper _buffer = null;
/**
 * Trailing bytes of 0x80 and above kept from the previous packet, placed before the next one ahead
 * of decoding.
 */
public byte[] _rest = new byte[0];
public String _lastmessage = "";
public main _main = null;
public starter _starter = null;

private void innerInitialize(BA _ba1) throws Exception {
// ba is built only once per instance, and the method table is loaded only if no earlier instance
// has loaded it.
if (ba == null) {
ba = new BA(_ba1, this, htSubs, "b4a.Pilote_Bluetooth.bluetoothasynchstream");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// Both branches run _class_globals, which recreates the wrapper objects and resets every field, so
// anything set before this point is lost.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", bluetoothasynchstream.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}

public String  _admin_devicefound(String _name,String _address) throws Exception{
__c.LogImpl("81310721",_name+":"+_address,0);
// Substring match, so with "ABC" a device named "ABC-1" matches; if several match, the last one
// found is kept.
if (_name.contains(_nommodeleble)) { 
__c.LogImpl("81310723",_nommodeleble+" trouv\u00e9",0);
_devicefound = _name;
_devicefoundaddress = _address;
// On SDK 24 and below, discovery is cancelled as soon as the device is found so the
// discovery-finished handler, which does the connecting, runs sooner; on newer versions the user
// is asked to wait for discovery to end by itself.
if (Phone.getSdkVersion()<=24) { 
_admin.CancelDiscovery();
_lblstatus.setText(BA.ObjectToCharSequence(_nommodeleble+" trouv\u00e9"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence(_nommodeleble+" trouv\u00e9, veuillez patienter."));
 };
 };
return "";
}
public void  _admin_discoveryfinished() throws Exception{
ResumableSub_Admin_DiscoveryFinished rsub = new ResumableSub_Admin_DiscoveryFinished(this);
rsub.resume(ba, null);
}
/**
 * State 1 picks 3 when no device matched, or 5 otherwise. State 3 shows an async dialog, waits for
 * msgbox_result and resumes at 7 with the button code. Every path ends at 6, which sets -1 and
 * returns.
 */
public static class ResumableSub_Admin_DiscoveryFinished extends BA.ResumableSub {
public ResumableSub_Admin_DiscoveryFinished(bluetoothasynchstream parent) {
this.parent = parent;
}
bluetoothasynchstream parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
case 1:
this.state = 6;
if ((parent._devicefound).equals("")) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Module "+parent._nommodeleble+" non d\u00e9tect\u00e9"));
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("Le Module Bluetooth HC-05 ne semble pas \u00eatre aliment\u00e9, allumez le triporteur, la mini-led rouge du module doit clignoter rapidement puis appuyer de nouveau sur le bouton \u00abConnexion\u00bb."),BA.ObjectToCharSequence("V\u00e9rifiez l'alimentation du module"),"OK","","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) parent.__c.Null),ba,true);
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 6;
_result = (Integer) result[0];
if (true) break;

case 5:
this.state = 6;
parent._lblstatus.setText(BA.ObjectToCharSequence("Connexion \u00e0 "+parent._nommodeleble));
// Connect is asynchronous; its outcome arrives in _serial_connected.
parent._serial.Connect(ba,parent._devicefoundaddress);
 if (true) break;

case 6:
this.state = -1;
;
if (true) break;

        }
    }
}
}
public void  _msgbox_result(int _result) throws Exception{
}
public String  _admin_statechanged(int _newstate,int _oldstate) throws Exception{
__c.LogImpl("81441793","Changement de statut: "+BA.NumberToString(_newstate),0);
_lblstatus.setText(BA.ObjectToCharSequence("Statut actuel: "+BA.NumberToString(_newstate)));
// STATE_ON is 12, the number shown in the status.
_bluetoothison = _newstate==BluetoothAdapter.STATE_ON;
return "";
}
public String  _ast_newtext(String _text) throws Exception{
// Posts the text to the caller's <prefix>_NewText sub after the current event finishes.
__c.CallSubDelayed2(ba,_callback,_eventname+"_NewText",_text);
__c.LogImpl("81703938",_text,0);
return "";
}
public String  _astreams_error() throws Exception{
__c.LogImpl("82031617","error: "+BA.ObjectToString(__c.LastException(ba)),0);
// The stream is closed after a read or write error, then the caller is told the link has ended.
_as.Close();
__c.CallSubDelayed(ba,_callback,_eventname+"_Terminated");
return "";
}
// Splits the received text into lines (LF, CR or CRLF) and keeps the incomplete rest in the buffer.
public String  _astreams_newdata(byte[] _buffer1) throws Exception{
// Scanning starts at the old buffer length, since the characters before it were already checked
// and hold no line end.
int _i = _buffer.getLength();
// Bytes from 0x80 up that end a packet may start a split character: they wait in _rest. Lines end
// only at an ASCII CR or LF, so none waits longer.
byte[] _data = java.nio.ByteBuffer.allocate(_rest.length+_buffer1.length).put(_rest).put(_buffer1).array();
// Example: a packet ending 0x41 0xC3 leaves _n just past 0x41. The 0xC3 waits in _rest and is
// decoded with the next packet's first byte as one two-byte character.
int _n = _data.length;
while (_n>0 && _data[_n-1]<0) _n--;
_rest = java.util.Arrays.copyOfRange(_data,_n,_data.length);
_buffer.Append(__c.BytesToString(_data,0,_n,_charsetname));
String _t = _buffer.ToString();
int _last = _t.length()-1;
int _start = 0;
// Example: empty buffer, text "ab\r\ncd": the CR at 2 posts "ab", the LF at 3 is skipped, _start
// becomes 4, and "cd" stays in the buffer.
for (; _i <= _last; _i++) {
char _c = _t.charAt(_i);
// LF left over from a CRLF split across two packets
if (_i==0 && _c==__c.Chr(10)) { 
_start = 1;
continue;
}
if (_c==__c.Chr(10)) { 
__c.CallSubDelayed2(ba,_callback,_eventname+"_NewText",_t.substring(_start,_i));
_start = _i+1;
}else if (_c==__c.Chr(13)) { 
__c.CallSubDelayed2(ba,_callback,_eventname+"_NewText",_t.substring(_start,_i));
if (_i<_t.length()-1) { 
char _next = _t.charAt(_i+1);
if (_next==__c.Chr(10)) { 
_i = _i+1;
}
}
_start = _i+1;
}
}
// Removes every posted line with its terminator; when no line end was found, the buffer is left
// whole.
if (_start>0) { 
_buffer.Remove(0,_start);};
return "";
}
public String  _astreams_terminated() throws Exception{
__c.CallSubDelayed(ba,_callback,_eventname+"_Terminated");
return "";
}
public String  _class_globals() throws Exception{
_admin = new Serial.BluetoothAdmin();
_as = new AsyncStreams();
_serial = new Serial();
_phone = new Phone();
_callback = new Object();
_eventname = "";
_lblstatus = new LabelWrapper();
_progressbar1 = new ProgressBarWrapper();
_nommodeleble = "";
_devicefound = "";
_bluetoothison = false;
_busy = false;
_ready = false;
_devicefound = "";
_devicefoundaddress = "";
_charsetname = "UTF-8";
_buffer = new StringBuilderWrapper();
_lastmessage = "";
return "";
}
public String  _closestreams() throws Exception{
_as.Close();
return "";
}
public String  _startsearch(String _nommodele) throws Exception{
_nommodeleble = _nommodele;
boolean _started = _admin.StartDiscovery();
// When StartDiscovery fails, the progress bar stays hidden and no discovery events follow.
if (_started==__c.False) { 
_lblstatus.setText(BA.ObjectToCharSequence("Erreur du processus de recherche"));
 }else {
_lblstatus.setText(BA.ObjectToCharSequence("Recherche dispositif en cours"));
_progressbar1.setVisible(__c.True);
 };
return "";
}
public String  _disconnectall() throws Exception{
// Each object is closed only if it was ever initialised, so this can be called before any
// connection.
if (_as.IsInitialized()) { 
_as.Close();
 };
if (_serial.IsInitialized()) { 
_serial.Disconnect();};
return "";
}
public String  _initialize(BA _ba1,Object _callbackobject,String _eventName,LabelWrapper _lbl,ProgressBarWrapper _bar) throws Exception{
innerInitialize(_ba1);
// Callback and prefix are stored after innerInitialize because _class_globals resets them.
_callback = _callbackobject;
_eventname = _eventName;
// "Admin" and "Serial" are event prefixes that route adapter and connection events to the _admin_
// and _serial_ methods.
_admin.Initialize(ba,"Admin");
_serial.Initialize("Serial");
_lblstatus = _lbl;
_progressbar1 = _bar;
_buffer.Initialize();
// If Bluetooth was off, _bluetoothison stays false here and is set later by _admin_statechanged
// once the adapter reports STATE_ON.
if (_admin.IsEnabled()==__c.False) { 
boolean _enabled = _admin.Enable();
if (_enabled==__c.False) { 
__c.ToastMessageShow(BA.ObjectToCharSequence("Module Bluetooth non disponible"),__c.True);
 }else {
__c.ToastMessageShow(BA.ObjectToCharSequence("Module Bluetooth disponible..."),__c.False);
 };
 }else {
_bluetoothison = __c.True;
 };
return "";
}
public String  _sendbytes(byte[] _bytes) throws Exception{
_as.Write(_bytes);
return "";
}
public String  _sendtext(String _txt) throws Exception{
// Text is encoded with _charsetname, UTF-8 by default, matching the decoding in _astreams_newdata.
_as.Write(_txt.getBytes(_charsetname));
return "";
}
public String  _serial_connected(boolean _success) throws Exception{
String _txt = "";
if (_success) { 
// A stream from an earlier connection is closed first so that only one AsyncStreams reads the
// socket.
if (_as.IsInitialized()) { 
_as.Close();};
// The Astreams prefix routes new data, errors and termination to the _astreams_ methods.
_as.Initialize(ba,_serial.getInputStream(),_serial.getOutputStream(),"Astreams");
_txt = "Module Bluetooth HC05 Connect\u00e9";
_progressbar1.setVisible(__c.False);
 }else {
__c.LogImpl("81507337",__c.LastException(ba).getMessage(),0);
// On failure, the label shows the exception message and _Connected is still posted, with false.
_txt = __c.LastException(ba).getMessage();
 };
_lblstatus.setText(BA.ObjectToCharSequence(_txt));
__c.CallSubDelayed2(ba,_callback,_eventname+"_Connected",_success);
return "";
}
public String  _writebytes(byte[] _bytes) throws Exception{
_as.Write(_bytes);
return "";
}
public String  _writetext(String _txt) throws Exception{
_as.Write(_txt.getBytes(_charsetname));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports SubNotFound, leaving the call to BA's own lookup.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
