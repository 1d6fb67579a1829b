// Stand-in for B4A's AsyncStreams: reads off the main thread, raising <prefix>_NewData, _Terminated or _Error.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.*;
import java.util.Arrays;

public class AsyncStreams {
private volatile InputStream in;
private OutputStream out;

public void Initialize(BA ba, InputStream in, OutputStream out, String prefix) {
this.in = in;
this.out = out;
new Thread(() -> {
byte[] buffer = new byte[8192];
try {
for (int n; (n = in.read(buffer)) > 0; ) raise(ba, in, prefix + "_NewData", Arrays.copyOf(buffer, n));
raise(ba, in, prefix + "_Terminated");
} catch (IOException e) {
ba.lastException = e;
raise(ba, in, prefix + "_Error");
}
}).start();
}
// Nothing is raised once this stream is closed or replaced.
private void raise(BA ba, InputStream from, String event, Object... params) {
BA.handler.post(() -> {
if (in == from) ba.raiseEvent2(this, false, event, false, params);
});
}
public boolean IsInitialized() {
return in != null;
}
public void Write(byte[] data) throws IOException {
// Writes happen at once on the caller's thread here; B4A's AsyncStreams queues them for a
// background thread.
out.write(data);
}
public void Close() throws IOException {
if (in != null) {
in.close();
out.close();
}
in = null;
}
}
