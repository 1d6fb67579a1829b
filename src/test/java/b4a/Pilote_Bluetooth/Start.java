/*
 * Builds and resumes main once under Robolectric, then prints to standard output the text of the
 * last toast shown.
 */
package b4a.Pilote_Bluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

// Not a test: the README's start opens main in Robolectric and prints its toast.
@RunWith(RobolectricTestRunner.class)
public class Start {
@Test
public void start() {
Robolectric.setupActivity(main.class);
System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
}
}
