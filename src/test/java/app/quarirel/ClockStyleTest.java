/*
 * Opens the clock style editor from the main screen's "ck" row with a PIN stored, then drives its
 * dialogs. dialog returns the editor's first child fragment. click presses a view in that dialog
 * and returns the window of whatever dialog is first afterwards. recolour goes through the colour
 * picker and back, and leave answers the save question that back raises. lockScreen shows the lock
 * through LockManager, so a saved style can be read off its views. Every step is followed by idle,
 * because dialogs and fragment changes are posted to the main looper.
 */
package app.quarirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.DialogBuilder;

import lock.LockManager;

import ls.gesture.AppActivity;

import prefs.AppSettings;

import raldezo.base.ext.Clock;
import raldezo.core.LockServiceTest;
import raldezo.gesture.R;

/**
 * The clock style editor, opened from the main screen: its options change the clock, and a
 * saved style is what the lock screen shows next.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStyleTest {

    private AppActivity activity;
    private ClockFragment editor;

    @Before
    public void openEditor() throws Exception {
        // Resets the shared LockManager so no lock screen left from an earlier test is reused.
        LockServiceTest.resetLockManager();
        // A stored PIN makes the activity open on the main screen with its option rows.
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("ck").performClick();
        idle();
        editor = (ClockFragment) DialogBuilder.topFragment(activity);
    }

    private static void idle() {
        // 500 ms of main-looper time lets posted fragment transactions and dialog shows finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The dialog that the editor shows now. */
    private DialogFragment dialog() {
        // The editor shows its dialogs as child fragments, and index 0 is the one the test works
        // with now.
        return (DialogFragment) editor.getChildFragmentManager().getFragments().get(0);
    }

    private View click(int id) {
        View dialog = dialog().getDialog().getWindow().getDecorView();
        dialog.findViewById(id).performClick();
        idle();
        // Read again after the click, because a click can replace the dialog, as the colour button
        // opens the picker.
        return dialog().getDialog().getWindow().getDecorView();
    }

    /** Types a colour into the picker's hex field and goes back to the options. */
    private void recolour(String hex) {
        EditText field = click(R.id.color).findViewById(R.id.hexEdit);
        // Focus is given first so the hex field handles its text as typed input.
        field.requestFocus();
        field.setText(hex);
        // Dismissing the picker leaves the time's options dialog as the first child again.
        dialog().dismiss();
        idle();
    }

    /** Leaves the editor, answering the save question with the button. */
    private void leave(int button) {
        // The options dialog must go before back, which then asks whether to save; the AlertDialog
        // holding that question is the first child afterwards.
        dialog().dismiss();
        idle();
        activity.onBackPressed();
        idle();
        ((AlertDialog) dialog().getDialog()).getButton(button).performClick();
        idle();
    }

    private View lockScreen() {
        LockManager.get(activity).show(false);
        idle();
        // The lock's root view holds the time, date and clock views that the assertions read.
        return LockManager.get(activity).screen.getRootView();
    }

    @Test
    public void savedStyleIsShownOnTheLockScreen() {
        assertTrue("the time's options open first", dialog() instanceof ClockFragment.ClockOptionsDialog);
        recolour("#FF3300");
        EditText size = click(R.id.size).findViewById(R.id.edit);
        size.setText("150");
        // The size takes effect on the IME done action, not on each keystroke.
        size.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        dialog().dismiss();
        idle();

        View options = dialog().getDialog().getWindow().getDecorView();
        ((android.widget.SeekBar) options.findViewById(R.id.seekbar)).setProgress(20);
        ((MaterialButtonToggleGroup) options.findViewById(R.id.group)).check(R.id.date);
        AutoCompleteTextView position = options.findViewById(R.id.text2);
        ListView list = new ListView(activity);
        list.setAdapter(position.getAdapter());
        // The position field is an AutoCompleteTextView whose list is never shown here. Its item
        // listener is called directly with a ListView over the same adapter, picking position 6,
        // which the lock's clock later reports as its date position.
        position.getOnItemClickListener().onItemClick(list, null, 6, 6);
        ((MaterialButtonToggleGroup) options.findViewById(R.id.group)).check(R.id.am);
        // The switch's state is read before the click flips it, and the lock's use24Hour must end
        // equal to this earlier value, so the switch and use24Hour hold opposite values.
        boolean twelveHours = ((android.widget.CompoundButton) options.findViewById(R.id.switch2)).isChecked();
        options.findViewById(R.id.switch2).performClick();
        leave(DialogInterface.BUTTON_POSITIVE);
        assertTrue("saving leaves the editor", DialogBuilder.topFragment(activity) instanceof MainFragment);

        View lock = lockScreen();
        TextView time = lock.findViewById(R.id.time);
        // The typed "#FF3300" comes back with full alpha as 0xFFFF3300, and the seek bar's 20
        // comes back as a horizontal bias of 0.2.
        assertEquals(0xFFFF3300, time.getCurrentTextColor());
        assertEquals(150f, time.getTextSize(), 0.5f);
        assertEquals(0.2f, ((ConstraintLayout.LayoutParams) time.getLayoutParams()).horizontalBias, 0.01f);
        Clock clock = lock.findViewById(R.id.clock);
        assertEquals(6, clock.getDatePosition());
        assertEquals(twelveHours, (boolean) clock.use24Hour);
        // The colour was set while the time's options were open, so the date keeps the white it
        // started with.
        assertEquals("the date keeps its colour", 0xFFFFFFFF, ((TextView) lock.findViewById(R.id.date)).getCurrentTextColor());
    }

    @Test
    public void sizeStepsDownNoFurtherThanOnePixel() {
        EditText size = click(R.id.size).findViewById(R.id.edit);
        size.setText("1");
        size.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // At size 1 the chip press leaves the value at 1, in both the field and the editor's time
        // view.
        click(R.id.chip);
        assertEquals("1", size.getText().toString());
        assertEquals(1f, ((TextView) editor.requireView().findViewById(R.id.time)).getTextSize(), 0.01f);
    }

    @Test
    public void discardKeepsTheOldStyleAndSaveReplacesIt() {
        recolour("#00FF00");
        leave(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF00FF00, ((TextView) lockScreen().findViewById(R.id.time)).getCurrentTextColor());
        LockManager.hide(activity, 0);

        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("ck").performClick();
        idle();
        editor = (ClockFragment) DialogBuilder.topFragment(activity);
        assertEquals("the editor starts from the saved style", 0xFF00FF00,
                ((TextView) editor.requireView().findViewById(R.id.time)).getCurrentTextColor());
        recolour("#0000FF");
        // The negative button discards the blue, so the lock still shows the saved green.
        leave(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("discarding leaves the editor", DialogBuilder.topFragment(activity) instanceof MainFragment);
        assertEquals(0xFF00FF00, ((TextView) lockScreen().findViewById(R.id.time)).getCurrentTextColor());
        LockManager.hide(activity, 0);

        // without a change, back leaves at once
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag("ck").performClick();
        idle();
        editor = (ClockFragment) DialogBuilder.topFragment(activity);
        // With no change since opening, back closes the editor without a save question.
        dialog().dismiss();
        idle();
        activity.onBackPressed();
        idle();
        assertFalse(DialogBuilder.topFragment(activity) instanceof ClockFragment);
    }
}
