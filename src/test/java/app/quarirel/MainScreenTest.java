/*
 * Starts each test with a PIN stored, so the activity opens on MainFragment, then reaches the main
 * screen's actions in three ways. select passes a drawer or toolbar menu item straight to
 * onNavigationItemSelected and returns the intent that started. row clicks a tagged option row
 * after returning to the main list, and the fab is clicked directly. top idles the main looper
 * before reading the top fragment, since every screen change is posted. The controller is kept so
 * the night-mode test can recreate the activity and check that the choice survives.
 */
package app.quarirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.pinui.PasscodeFragment;
import app.util.DialogBuilder;

import common.LockOptions;

import intruder.IntruderFragment;

import java.io.File;

import lock.LockManager;

import ls.gesture.AppActivity;
import ls.gesture.GestureLockTest;
import ls.gesture.GestureScreen;

import prefs.AppSettings;

import raldezo.gesture.R;

import wallpaper.SearchHomeFragment;

/**
 * The main screen, once a lock exists: its drawer and toolbar items and the lock-screen button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Replaced on each recreation together with activity.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * The fragment the activity opened on; select and the fab test work through its view.
     */
    private MainFragment main;

    @Before
    public void startWithPin() {
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        main = (MainFragment) top();
    }

    private Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return DialogBuilder.topFragment(activity);
    }

    /**
     * The drawer menu is searched first, and the toolbar menu only when the drawer has no item
     * with that id. The ids used here are string resource ids.
     */
    private Intent select(int itemId) {
        Menu menu = ((NavigationView) main.requireView().findViewById(R.id.nav)).getMenu();
        MenuItem item = menu.findItem(itemId);
        if (item == null)
            item = ((androidx.appcompat.widget.Toolbar) main.requireView().findViewById(R.id.toolbar)).getMenu().findItem(itemId);
        main.onNavigationItemSelected(item);
        // Null when the item starts no activity, as with the night-mode item, which opens a
        // fragment instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsSendTheirIntents() {
        Intent share = select(R.string.ah);
        // Share and feedback both come wrapped in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=raldezo.gesture"));

        Intent rate = select(R.string.ar);
        assertEquals("market://details?id=raldezo.gesture", rate.getData().toString());

        Intent feedback = select(R.string.sf);
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());

        Intent privacy = select(R.string.pp);
        assertEquals(activity.getString(R.string.pl), privacy.getData().toString());
    }

    @Test
    public void darkModeIsAppliedAndKept() {
        select(R.string.dn);
        Fragment picker = top();
        assertTrue(picker instanceof NightModePickerFragment);

        // One click applies the mode at once and stores its number under "dn"; here tag "2" gives
        // MODE_NIGHT_YES.
        picker.requireView().findViewWithTag("2").performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, MMKV.mmkvWithID(AppSettings.STORE).decodeInt("dn", 0));
        assertEquals("2", checkedAfterRecreation());

        top().requireView().findViewWithTag("1").performClick();
        assertEquals("1", checkedAfterRecreation());
    }

    /** Recreates the activity, as a new night mode does, and gives the tags of the checked rows. */
    private String checkedAfterRecreation() {
        // recreate gives a new controller and activity, so both fields are replaced before the
        // screen is read again.
        controller = controller.recreate();
        activity = controller.get();
        ViewGroup rows = top().requireView().findViewWithTag("p");
        StringBuilder checked = new StringBuilder();
        // Counting starts at index 1, so child 0 of the "p" group is never read. A row reports its
        // state through a check view when it has one, or else is itself Checkable.
        for (int i = 1; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View check = row.findViewById(R.id.check);
            if (((Checkable) (check != null ? check : row)).isChecked())
                checked.append(row.getTag());
        }
        // The tags of all checked rows are joined, so "2" means row 2 alone is checked, and a
        // second checked row would show up as extra characters.
        return checked.toString();
    }

    /** Clicks the option row with the tag and gives the screen that it opens. */
    private Fragment row(String tag) {
        // Pops whatever screen the last row opened, so each row is clicked on the main list; with
        // an empty back stack the pop does nothing.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((ViewGroup) activity.findViewById(android.R.id.list)).findViewWithTag(tag).performClick();
        return top();
    }

    @Test
    public void optionRowsOpenTheirScreensAndSwitchTheLockOptions() throws Exception {
        // With only a PIN stored, the "kc", "kr" and "tp" rows open PasscodeFragment in modes 20,
        // 31 and 33.
        assertEquals(20, app.util.AppUtils.getMode((PasscodeFragment) row("kc")));
        assertEquals(31, app.util.AppUtils.getMode((PasscodeFragment) row("kr")));
        assertEquals(33, app.util.AppUtils.getMode((PasscodeFragment) row("tp")));
        assertTrue(row("ck") instanceof ClockFragment);
        assertTrue(row("wp") instanceof SearchHomeFragment);
        assertTrue(row("ir") instanceof IntruderFragment);
        row("ap");
        // Rows that leave the app are checked by the intent they started, not by a fragment.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        row("ar");
        assertEquals("market://details?id=raldezo.gesture", shadowOf(activity).getNextStartedActivity().getData().toString());

        row("bo");
        assertTrue(LockOptions.isBootOnly(activity));
        assertFalse(LockOptions.isUnlockOnLeave(activity));
        // After "bo" alone, boot-only is on and unlock-on-leave is off; after "ul" and then "bo",
        // the two are the other way round.
        row("ul");
        row("bo");
        assertFalse(LockOptions.isBootOnly(activity));
        assertTrue(LockOptions.isUnlockOnLeave(activity));

        // with a gesture the lock's rows open the gesture pad
        GestureLibrary stored = GestureLibraries.fromFile(new File(activity.getFilesDir(), "gstreu"));
        // Saving a gesture to the "gstreu" file in the files directory switches the lock's rows to
        // GestureScreen, with "kc" now in mode 32.
        stored.addGesture("g", GestureLockTest.ZIGZAG);
        assertTrue(stored.save());
        assertEquals(32, app.util.AppUtils.getMode((GestureScreen) row("kc")));
        assertEquals(31, app.util.AppUtils.getMode((GestureScreen) row("kr")));
    }

    @Test
    public void changePasswordWithoutGestureSetsUpANewLock() {
        select(R.string.kq);
        Fragment setup = top();
        assertTrue(setup instanceof GestureScreen);
        // With no gesture saved, the "kq" item opens GestureScreen in mode 10 even though a PIN is
        // stored.
        assertEquals(10, app.util.AppUtils.getMode(setup));
    }

    @Test
    public void lockScreenButtonShowsTheLock() {
        View fab = main.requireView().findViewById(R.id.fab);
        fab.performClick();
        assertNotNull(LockManager.get(activity).screen);
        // The lock is hidden again so it does not stay shown after the test.
        LockManager.hide(activity, 0);
    }
}
