/*
 * Drives the PIN screen through the activity as a user would. open builds the activity and pushes
 * a PasscodeFragment in the given mode, type turns each digit into a down-and-up touch at the
 * key's drawn centre, and enter adds the 400 ms the screen needs before it moves to its next step.
 * Results are read back from the screen's title and indicator, from the "mm" entry of the
 * AppSettings store and from LockState. The fragment left on top shows where the flow ended. Tests
 * that need a stored PIN write it with storePin before the activity is built.
 */
package app.pinui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.quarirel.MainFragment;
import app.util.DialogBuilder;
import common.LockState;
import ls.gesture.AppActivity;
import prefs.AppSettings;
import raldezo.gesture.R;
import raldezo.pin.Indicator;
import raldezo.pin.Keypad;

/**
 * The PIN lock: set and confirm a PIN with taps on the keypad; change and remove it with the
 * current one.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Set by open, or directly by a test, so assertions can read strings and the top fragment of
     * the activity under test.
     */
    private AppActivity activity;

    /**
     * Runs the main-looper tasks that fall due within the given time, so posted transactions and
     * delayed steps happen without real waiting.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * idle(0) is needed before reading the top fragment, because showMessage only queues the
     * transaction. The returned screen is the one showMessage put over the activity's first
     * fragment.
     */
    private PasscodeFragment open(int mode) {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PasscodeFragment.showMessage(DialogBuilder.topFragment(activity), mode);
        idle(0);
        return (PasscodeFragment) DialogBuilder.topFragment(activity);
    }

    /** Presses and lifts a finger on the key's centre, as the screen draws it. */
    private void type(PasscodeFragment screen, String digits) {
        Keypad keypad = screen.requireView().findViewById(R.id.keypad);
        for (char digit : digits.toCharArray()) {
            // Keys are laid out in rows of three in the order "1234567890", so '5' (index 4) is
            // row 1, column 1. '0' (index 9) lands in row 3, where the code moves it to column 1,
            // the middle of the bottom row.
            int index = "1234567890".indexOf(digit);
            int row = index / 3;
            int column = row == 3 ? 1 : index % 3;
            float x = keypad.getOffsetX() + column * (keypad.keyGapH + keypad.keySize) + keypad.keySize / 2;
            float y = keypad.getOffsetY() + row * (keypad.keyGapV + keypad.keySize) + keypad.keySize / 2;
            // The keypad is drawn scaled by keypad.scale about its centre, so the unscaled layout
            // position is moved the same way. With scale 0.5, a point 100 px left of the centre
            // ends up 50 px left of it, while the centre itself stays put.
            x = (x - keypad.getWidth() / 2f) * keypad.scale + keypad.getWidth() / 2f;
            y = (y - keypad.getHeight() / 2f) * keypad.scale + keypad.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap; the keypad picks the key
            // from these coordinates.
            keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Types the digits and waits for the screen to move on. */
    private void enter(PasscodeFragment screen, String digits) {
        type(screen, digits);
        // 400 ms covers the pause the screen holds after the last digit, such as the shake of a
        // refused entry, before the dots empty and the title changes.
        idle(400);
    }

    private static String title(PasscodeFragment screen) {
        return ((TextView) screen.requireView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Writes straight to the MMKV store that AppSettings reads, so the PIN exists before any
     * screen starts.
     */
    private static void storePin(String pin) {
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", pin);
    }

    @Test
    public void newPinTypedTwiceIsStored() {
        PasscodeFragment screen = open(10);
        assertEquals(activity.getString(R.string.pnn), title(screen));
        Indicator dots = screen.requireView().findViewById(R.id.indicator);
        TextView delete = screen.requireView().findViewById(R.id.text2);

        // After "12" the second button reads as a delete button, and one click drops the last
        // digit. "234" then completes 1, 2, 3, 4, so the first entry is "1234", which the second
        // entry must repeat.
        type(screen, "12");
        assertEquals(2, dots.getProgress());
        assertEquals(activity.getString(R.string.pnd), delete.getText().toString());
        delete.performClick();
        assertEquals(1, dots.getProgress());
        enter(screen, "234");
        assertEquals(activity.getString(R.string.pnr), title(screen));
        assertEquals(0, dots.getProgress());
        // Nothing is stored until the confirmation matches.
        assertFalse(LockState.hasPassword());

        enter(screen, "1234");
        assertEquals("1234", AppSettings.getString("mm", null));
        assertTrue(LockState.hasPassword());
        assertTrue(DialogBuilder.topFragment(activity) instanceof MainFragment);
    }

    @Test
    public void confirmationThatDiffersIsRefused() {
        PasscodeFragment screen = open(10);
        enter(screen, "1234");
        Indicator dots = screen.requireView().findViewById(R.id.indicator);
        // This uses type rather than enter, so the four filled dots can be seen before the
        // refusal's 400 ms pass and empty them.
        type(screen, "5678");
        assertEquals(4, dots.getProgress());
        idle(400);
        assertEquals("the dots shake and empty", 0, dots.getProgress());
        assertEquals(activity.getString(R.string.pnr), title(screen));
        assertNull(AppSettings.getString("mm", null));
        assertFalse(LockState.hasPassword());
    }

    @Test
    public void switchPluginOffersTheGestureAfterAWrongPin() {
        storePin("1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Here the screen comes from createPatternScreen(20) with the PinUISwitch plugin added,
        // and a DialogBuilder shows it directly instead of open.
        PasscodeFragment screen = activity.createPatternScreen(20);
        PinUI.addPinUI(screen, raldezo.ui.PinUISwitch.class);
        new DialogBuilder(activity).show(false, screen);
        idle(0);
        // The switcher is only added after a wrong PIN; before that the view is absent.
        assertNull(screen.requireView().findViewById(R.id.switcher));

        enter(screen, "9999");
        TextView switcher = screen.requireView().findViewById(R.id.switcher);
        assertEquals(activity.getString(R.string.g), switcher.getText().toString());
        switcher.performClick();
        idle(0);
        assertTrue(DialogBuilder.topFragment(activity) instanceof ls.gesture.GestureScreen);
    }

    @Test
    public void changeTakesTheCurrentPinFirst() {
        storePin("1234");
        PasscodeFragment screen = open(20);
        assertEquals(activity.getString(R.string.pne), title(screen));
        // A wrong current PIN leaves the screen asking for it again with the same title.
        enter(screen, "9999");
        assertEquals(activity.getString(R.string.pne), title(screen));

        enter(screen, "1234");
        assertEquals(activity.getString(R.string.pnn), title(screen));
        enter(screen, "5678");
        enter(screen, "5678");
        assertEquals("5678", AppSettings.getString("mm", null));
        Fragment top = DialogBuilder.topFragment(activity);
        assertFalse("the PIN screen closes", top instanceof PasscodeFragment);
    }

    @Test
    public void removeTakesTheCurrentPin() {
        storePin("1234");
        PasscodeFragment screen = open(31);
        // A wrong PIN leaves the stored one in place.
        enter(screen, "4321");
        assertEquals("1234", AppSettings.getString("mm", null));

        enter(screen, "1234");
        assertNull(AppSettings.getString("mm", null));
        assertFalse(LockState.hasPassword());
    }
}
