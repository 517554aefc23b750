/*
 * Drives the lock-screen editor through one session and a restart: the first-start help is
 * dismissed, the time view is dragged down by touch, and a tap opens its settings dialog, where
 * the colour and size are changed. A second activity then checks that the stored margin, colour
 * and text size are applied. Preferences written by the first instance are the only link between
 * the two starts, so the order of the steps matters.
 */
package raldezo.gesture.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.widget.editor.DateTimeSettingsDialog;
import lib.config.core.prefs.Prefs;

/**
 * Another version's lock-screen editor: the time is dragged, restyled and kept, and the next
 * start shows it so.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * Sends one event with equal down and event times straight to the view's dispatch, at
     * view-local coordinates with metaState 0, so each call is a separate event.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void movedAndRestyledTimeIsKeptAndShownOnTheNextStart() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().visible().get();
        // The help opens on the first start and is closed for good.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.getBoolean(editor, "ui", "edit_help_shown", false));

        View time = editor.dateTimeView;
        // Drags 130 pixels, from y 10 to y 140, in two moves; the stored value must equal whatever
        // top margin the view ended with, so the test does not fix the step size.
        touch(time, MotionEvent.ACTION_DOWN, 10, 10);
        touch(time, MotionEvent.ACTION_MOVE, 10, 40);
        touch(time, MotionEvent.ACTION_MOVE, 10, 140);
        touch(time, MotionEvent.ACTION_UP, 10, 140);
        int top = ((RelativeLayout.LayoutParams) time.getLayoutParams()).topMargin;
        assertEquals(String.valueOf(top), Prefs.getString(editor, "ui", "dty", null));

        // A tap opens the date and time settings.
        touch(time, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and an up at the same point count as a tap, not a drag.
        touch(time, MotionEvent.ACTION_UP, 10, 10);
        // A full second of main-looper time lets any tap timeout fire before the dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        DateTimeSettingsDialog settings = (DateTimeSettingsDialog) ShadowDialog.getLatestDialog();
        settings.color.setColor(0xFFFF8800);
        // Progress 40 must give a 64sp time, as checked after the restart.
        settings.size.setProgress(40);
        settings.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the first editor is finished, the second instance can only get its layout and style
        // from the stored preferences.
        editor.finish();

        EditorActivity next = Robolectric.buildActivity(EditorActivity.class).setup().get();
        assertEquals(top, ((RelativeLayout.LayoutParams) next.dateTimeView.getLayoutParams()).topMargin);
        assertEquals(0xFFFF8800, next.dateTimeView.time.getCurrentTextColor());
        // Compared in pixels, with half a pixel of tolerance for rounding in the sp conversion.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 64,
                next.getResources().getDisplayMetrics()), next.dateTimeView.time.getTextSize(), 0.5f);
    }
}
