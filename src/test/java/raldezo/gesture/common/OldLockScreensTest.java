/*
 * Drives GestureActivity and PasswordActivity through their state extras: 0 creates, 1 changes,
 * and 24 or 21 verifies. Each test starts with no "mm" value and no saved gesture. Gestures go
 * straight to the activity's gestureController, and digits are typed as touch events at computed
 * keypad positions. Results are read from texts, finishing state, result codes and what was
 * stored; a last case picks a keypad shape in ThemeDialog by touch.
 */
package raldezo.gesture.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ls.gesture.GestureLockTest;
import prefs.AppSettings;
import raldezo.gesture.MainActivity;
import raldezo.gesture.R;
import raldezo.material.theme.ThemeDialog;

/**
 * Another version's gesture and password screens: a new gesture must be drawn twice alike, and a
 * password is created, then asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLockScreensTest {

    @Before
    public void reset() {
        // Removing "mm" and clearing the gesture stops one test's saved password or gesture from
        // leaking into the next.
        MMKV.mmkvWithID(AppSettings.STORE).removeValuesForKeys(new String[] {"mm"});
        MainActivity.clearGesture(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> type, String extra, int state) {
        // The state goes in as an int extra under the name the caller gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, state);
        // visible() attaches and lays out the window, so type gets real keypad width and height.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Taps the keys of the keypad in the panel, as a finger would. */
    public static void type(View panel, String keys) {
        View keypad = panel.findViewById(R.id.keypad);
        // The keypad is treated as three columns with pitch step = height - width and key size =
        // width - 2*step. E.g. width 300 and height 400 give step 100 and size 100, so "5" (index
        // 4) is tapped at x 150, y 150.
        int w = keypad.getWidth();
        float step = keypad.getHeight() - w, size = w - 2 * step;
        for (char key : keys.toCharArray()) {
            // The string lists the keys row by row: 1 to 9, then L, 0 and R on the bottom row. Any
            // other character gives -1 and a point outside the keys.
            int index = "123456789L0R".indexOf(key);
            float x = (index % 3) * step + size / 2, y = (index / 3) * step + size / 2;
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap.
            keypad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            keypad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gestureDrawnTwiceIsSavedAndADifferentSecondIsRefused() {
        GestureActivity screen = start(GestureActivity.class, "extra.GESTURE_STATE", 0);
        // The view argument is null because the controller is called directly, not from an
        // overlay.
        screen.gestureController.onGesturePerformed(null, GestureLockTest.ZIGZAG);
        assertEquals("Draw the gesture again to confirm", text(screen, R.id.title));
        assertTrue(screen.gesturePreview.isShown());

        // A second gesture that differs from the first is refused, and nothing finishes or is
        // saved.
        screen.gestureController.onGesturePerformed(null, GestureLockTest.HOOK);
        assertEquals("Wrong gesture", text(screen, R.id.subtitle));
        assertFalse(screen.isFinishing());
        assertFalse(MainActivity.isGestureEnabled(screen));

        // Drawing the first gesture again saves it and finishes with RESULT_OK.
        screen.gestureController.onGesturePerformed(null, GestureLockTest.ZIGZAG);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(MainActivity.isGestureEnabled(screen));

        // Verifying (state 24) takes the saved gesture only.
        GestureActivity verify = start(GestureActivity.class, "extra.GESTURE_STATE", 24);
        // A wrong gesture leaves the verify screen open, and only the saved one gives RESULT_OK.
        verify.gestureController.onGesturePerformed(null, GestureLockTest.HOOK);
        assertFalse(verify.isFinishing());
        verify.gestureController.onGesturePerformed(null, GestureLockTest.ZIGZAG);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Changing (state 1) asks for the saved gesture before a new one.
        GestureActivity change = start(GestureActivity.class, "extra.GESTURE_STATE", 1);
        change.gestureController.onGesturePerformed(null, GestureLockTest.HOOK);
        assertEquals("Wrong gesture", text(change, R.id.subtitle));
        change.gestureController.onGesturePerformed(null, GestureLockTest.ZIGZAG);
        assertEquals("Draw a new gesture", text(change, R.id.title));
    }

    @Test
    public void passwordIsCreatedThenAWrongOneIsRefusedAndTheRightOneAccepted() {
        PasswordActivity create = start(PasswordActivity.class, "extra.PASSWORD_STATE", 0);
        View root = create.findViewById(R.id.root);
        assertEquals("Create new password", text(create, R.id.text));
        // The sequence mixes in the L and R keys. The entry it leaves is the 1234 that the
        // re-entry below must match.
        type(root, "1L12R234");
        assertEquals("Re-enter new password", text(create, R.id.text));
        type(root, "1234");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The created password is what AppSettings then holds under "mm".
        assertEquals("1234", AppSettings.getString("mm", null));

        PasswordActivity verify = start(PasswordActivity.class, "extra.PASSWORD_STATE", 21);
        type(verify.findViewById(R.id.root), "4321");
        assertEquals("Wrong password", text(verify, R.id.text));
        assertFalse(verify.isFinishing());
        type(verify.findViewById(R.id.root), "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void passwordIsChangedAfterTheCurrentOne() {
        AppSettings.putString("mm", "1234");
        PasswordActivity change = start(PasswordActivity.class, "extra.PASSWORD_STATE", 1);
        View root = change.findViewById(R.id.root);
        type(root, "1234");
        assertEquals("Create new password", text(change, R.id.text));
        // Each entry completes after four digits, so "56785678" gives the new password and its
        // confirmation in one run, storing "5678".
        type(root, "56785678");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("5678", AppSettings.getString("mm", null));
    }

    @Test
    public void keypadShapePickedInTheThemeDialogIsKept() {
        PasswordActivity screen = start(PasswordActivity.class, "extra.PASSWORD_STATE", 0);
        ((ViewGroup) screen.findViewById(R.id.settings)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shapes = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // The first child of the dialog's content holds the shape choices.
        View group = ((ViewGroup) shapes).getChildAt(0);
        // The fourth of six in the first row is "5", the pentagon.
        float side = group.getWidth() / 6f;
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP alone is enough to pick the shape; the pick stores "5" and dismisses the
        // dialog.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 3.5f * side, side / 2, 0));
        assertEquals("5", ThemeDialog.getDrawer(screen));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDifferentReEnteredPasswordIsRefusedAndNothingStored() {
        PasswordActivity create = start(PasswordActivity.class, "extra.PASSWORD_STATE", 0);
        // The eight digits split into 1234 and then 1111, so the re-entry does not match.
        type(create.findViewById(R.id.root), "12341111");
        assertEquals("Wrong password", text(create, R.id.text));
        assertFalse(create.isFinishing());
        assertNull(AppSettings.getString("mm", null));
        // With no match, the result stays RESULT_CANCELED and the screen stays open for another
        // try.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());
    }
}
