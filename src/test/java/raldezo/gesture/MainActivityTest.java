/*
 * Checks MainActivity's static gesture helpers. saveGesture writes the gesture under the name "g"
 * into a GestureLibrary file in the files directory, makes isGestureEnabled true, makes
 * common.LockState report a password and creates a second fixed-name file. clearGesture undoes all
 * of this and deletes both files.
 */
package raldezo.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ls.gesture.GestureLockTest;

/**
 * Another version's gesture helpers: saving the unlock gesture puts it in the program's store,
 * and clearing it takes everything away again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void savedGestureIsKeptAndClearedGestureIsGone() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity.saveGesture(app, GestureLockTest.ZIGZAG);
        assertTrue(MainActivity.isGestureEnabled(app));
        // A separate library read from the same file shows what reached disk, apart from
        // MainActivity's own objects.
        GestureLibrary stored = GestureLibraries.fromFile(new File(app.getFilesDir(), "gstreu"));
        assertTrue(stored.load());
        // Exactly one gesture under "g" is expected.
        assertEquals(1, stored.getGestures("g").size());
        // common.LockState sees the saved gesture as a password.
        assertTrue("the program's lock knows it", common.LockState.hasPassword());
        assertTrue(new File(app.getFilesDir(), "s0Tr6OKECNgjoEHMaZdb").exists());

        MainActivity.clearGesture(app);
        assertFalse(MainActivity.isGestureEnabled(app));
        assertFalse(new File(app.getFilesDir(), "gstreu").exists());
        assertFalse(new File(app.getFilesDir(), "s0Tr6OKECNgjoEHMaZdb").exists());
    }
}
