/*
 * Builds a one-screen Activity in code: a status label, a hidden progress bar, a Connexion button
 * and a label for received text. Lifecycle and click events go through activityBA by name to the
 * underscore methods. activity_create creates a bluetoothasynchstream under the BT prefix. A click
 * asks it to search for HC-05, and its connection, text and end events come back to the _bt_
 * methods. A pause from a finishing activity disconnects it.
 */
package b4a.Pilote_Bluetooth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.*;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.*;

public class main extends Activity {
public BA activityBA;
public Common __c = null;
public bluetoothasynchstream _bt = null;
public LabelWrapper _lblstatus = null;
public ProgressBarWrapper _progressbar1 = null;
public LabelWrapper _lblreceived = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
activityBA = new BA(this, this, null);
LinearLayout layout = new LinearLayout(this);
layout.setOrientation(LinearLayout.VERTICAL);
_lblstatus = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), new TextView(this));
_progressbar1 = (ProgressBarWrapper) AbsObjectWrapper.ConvertToWrapper(new ProgressBarWrapper(), new ProgressBar(this));
_lblreceived = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), new TextView(this));
Button connexion = new Button(this);
connexion.setText("Connexion");
connexion.setOnClickListener(v -> activityBA.raiseEvent2(v, false, "connexion_click", false));
layout.addView(_lblstatus.getObject());
layout.addView(_progressbar1.getObject());
layout.addView(connexion);
layout.addView(_lblreceived.getObject());
_progressbar1.setVisible(__c.False);
setContentView(layout);
// Raised after setContentView so that _initialize gets labels that are already in the layout; the
// first-time flag is always true here.
activityBA.raiseEvent2(null, true, "activity_create", false, true);
}
@Override
protected void onPause() {
super.onPause();
// isFinishing becomes _userclosed, so a pause that does not finish the activity keeps the
// connection open.
activityBA.raiseEvent2(null, true, "activity_pause", false, isFinishing());
}
public String  _activity_create(boolean _firsttime) throws Exception{
_bt = new bluetoothasynchstream();
_bt._initialize(activityBA,this,"BT",_lblstatus,_progressbar1);
return "";
}
public String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
_bt._disconnectall();};
return "";
}
public String  _connexion_click() throws Exception{
_bt._startsearch("HC-05");
return "";
}
public String  _bt_connected(boolean _success) throws Exception{
__c.LogImpl("1131073","BT_Connected: "+_success,0);
return "";
}
public String  _bt_newtext(String _text) throws Exception{
_lblreceived.setText(BA.ObjectToCharSequence(_text));
return "";
}
public String  _bt_terminated() throws Exception{
_lblstatus.setText(BA.ObjectToCharSequence("Connexion termin\u00e9e"));
return "";
}
}
