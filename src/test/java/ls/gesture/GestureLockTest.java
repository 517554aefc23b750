/*
 * Drives the gesture screen of the main activity under Robolectric. open shows a GestureScreen
 * through DialogBuilder in a given mode, draw hands a prebuilt Gesture straight to the screen's
 * controller, and label reads the prompt text. Each test builds its own activity before opening
 * any screen. Mode 10 asks for a gesture and then its confirmation, and mode 32 first asks for the
 * stored one. In mode 31, drawing the stored gesture removes it. ZIGZAG and HOOK are public so
 * other test classes can reuse them as a right and a wrong gesture.
 */
package ls.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.gesture.setup.GestureOverlayController;
import app.quarirel.MainFragment;
import app.util.DialogBuilder;

import raldezo.gesture.R;

/**
 * The gesture lock: draw a new gesture and confirm it; change and remove it with the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private AppActivity activity;

    /**
     * Idling first lets the fragment transaction from show run before the top fragment is read.
     */
    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return DialogBuilder.topFragment(activity);
    }

    /** A one-stroke gesture through the given x, y points. */
    public static Gesture gesture(float... xy) {
        // Values are read in x, y pairs, and the i + 1 bound drops a trailing odd value. Each
        // point's timestamp is i * 10, so (0,0, 300,0) gives times 0 and 20.
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i + 1 < xy.length; i += 2) {
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 10L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    /**
     * Two multi-turn strokes that differ from each other. Each is the right gesture for itself and
     * the wrong one for the other.
     */
    public static final Gesture ZIGZAG = gesture(0, 0, 300, 0, 0, 300, 300, 300, 0, 600, 300, 600);
    public static final Gesture HOOK = gesture(0, 0, 0, 400, 200, 400, 200, 200, 400, 200, 400, 0);
    // a finger never draws a perfectly straight line
    static final Gesture LINE = gesture(50, 300, 250, 304, 450, 297, 650, 302);

    private GestureScreen open(int mode) {
        new DialogBuilder(activity).show(false, activity.createGestureScreen(mode));
        // The cast assumes the screen just shown is on top once the looper has idled.
        return (GestureScreen) top();
    }

    private static void draw(GestureScreen screen, Gesture gesture) {
        // Skips touch input by calling the listener directly with the controller's own overlay
        // view.
        screen.controller.onGesturePerformed(screen.controller.gestureOverlay, gesture);
    }

    private static String label(GestureScreen screen) {
        return ((TextView) screen.requireView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Stores ZIGZAG by drawing it twice on a new-gesture screen, the same steps the first test
     * checks.
     */
    private void setUpZigzag() {
        GestureScreen screen = open(10);
        draw(screen, ZIGZAG);
        draw(screen, ZIGZAG);
    }

    @Test
    public void newGestureDrawnTwiceIsStored() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GestureScreen screen = open(10);
        assertEquals(activity.getString(R.string.ga), label(screen));

        draw(screen, ZIGZAG);
        // After the first drawing the prompt changes, but nothing is stored yet.
        assertEquals(activity.getString(R.string.gw), label(screen));
        assertFalse(GestureOverlayController.hasStoredGesture(activity));

        draw(screen, ZIGZAG);
        // The second matching drawing stores the gesture and closes the screen, leaving
        // MainFragment on top.
        assertTrue(GestureOverlayController.hasStoredGesture(activity));
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void confirmationThatDoesNotMatchIsRefused() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GestureScreen screen = open(10);
        draw(screen, ZIGZAG);
        draw(screen, HOOK);
        // A mismatched confirmation keeps the confirm prompt and stores nothing.
        assertEquals(activity.getString(R.string.gw), label(screen));
        assertFalse(GestureOverlayController.hasStoredGesture(activity));
    }

    @Test
    public void tooSimpleGestureIsRefused() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GestureScreen screen = open(10);
        draw(screen, LINE);
        // LINE is refused with a toast, and the screen stays at its first prompt, so no first
        // drawing was kept.
        assertEquals(activity.getString(R.string.ge), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.ga), label(screen));
    }

    @Test
    public void changeAsksForTheStoredGestureFirst() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        setUpZigzag();
        GestureScreen screen = open(32);
        assertEquals(activity.getString(R.string.gc), label(screen));

        draw(screen, HOOK);
        // A wrong old gesture keeps the change screen at its first prompt.
        assertEquals(activity.getString(R.string.gc), label(screen));

        draw(screen, ZIGZAG);
        // The right old gesture moves the screen on to the new-gesture prompt. HOOK drawn twice
        // then replaces ZIGZAG.
        assertEquals(activity.getString(R.string.ga), label(screen));
        draw(screen, HOOK);
        draw(screen, HOOK);

        // The mode 31 screen checks the result: ZIGZAG no longer removes the lock, and HOOK does.
        GestureScreen check = open(31);
        draw(check, ZIGZAG);
        assertTrue("the old gesture no longer opens", GestureOverlayController.hasStoredGesture(activity));
        draw(check, HOOK);
        assertFalse(GestureOverlayController.hasStoredGesture(activity));
    }
}
