/*
 * Checks that the sounds and unlock animation picked on the main screen take effect on the lock. A
 * content provider registered under the "media" authority supplies the device's sounds, and
 * Robolectric's media player is told the length of the one sound, so SoundPlayer can play it and
 * playing can report what runs. Choices are made by clicking tagged rows and chips. The lock is
 * then shown with the fab and unlocked by feeding keys to its KeypadController, which skips touch
 * handling.
 */
package app.quarirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.pinui.KeypadController;
import app.util.DialogBuilder;
import app.view.SoundPlayer;

import lock.LockManager;

import ls.gesture.AppActivity;

import prefs.AppSettings;

import raldezo.core.LockServiceTest;
import raldezo.gesture.R;
import raldezo.pin.Keypad;

/**
 * Sounds and the unlock animation, picked from the main screen and heard and seen on the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAndAnimationTest {

    /**
     * The row id 7 that Sounds returns matches the last path segment here, and the pickers tag the
     * sound's row with this whole URI.
     */
    private static final String BELL = "content://media/internal/audio/media/7";

    /** The device's sounds: one notification sound, "Bell". */
    public static class Sounds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes its columns from the query's projection, and MatrixCursor rejects a
            // row of a different length, so the caller must ask for four columns.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only queries on internal storage get the "Bell" row; any other query gets an empty
            // cursor.
            if (uri.toString().contains("internal"))
                cursor.addRow(new Object[]{7, "Bell", "Bell", "bell"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppActivity activity;

    @Before
    public void startWithPin() throws Exception {
        LockServiceTest.resetLockManager();
        // Registered before the activity starts, so the sound pickers find this provider when they
        // query.
        Robolectric.setupContentProvider(Sounds.class, "media");
        MMKV.mmkvWithID(AppSettings.STORE).encode("mm", "1234");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(0);
        // Gives the player a 300 ms sound that prepares at once; the shadow player needs this
        // entry for the source to be playable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(BELL)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private static void idle(long millis) {
        // 300 ms is always added, so idle(0) still runs 300 ms, and idle(500) runs 800 ms, longer
        // than the 300 ms sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 300));
    }

    /** Opens a row of the main screen, or of the screen that it opened. */
    private void open(String tag) {
        DialogBuilder.topFragment(activity).requireView().findViewWithTag(tag).performClick();
        idle(0);
    }

    /** Taps a choice of the picker on top, then its chip, which keeps it. */
    private void choose(String tag) {
        RecyclerView list = DialogBuilder.topFragment(activity).requireView().findViewById(android.R.id.list);
        // The first click selects the row, and the chip inside that row then keeps it. The empty
        // tag is the row that picks no sound or no animation.
        list.findViewWithTag(tag).performClick();
        idle(0);
        list.findViewWithTag(tag).findViewById(R.id.chip).performClick();
        idle(0);
    }

    private View showLock() {
        activity.findViewById(R.id.fab).performClick();
        idle(0);
        return LockManager.get(activity).screen.getRootView();
    }

    private void typePin(View lock, String pin) {
        // The keypad's tap listener is the controller that checks the PIN, so calling onKeyPressed
        // per character enters the digits without touch events.
        KeypadController keys = (KeypadController) ((Keypad) lock.findViewById(R.id.keypad)).getTapListener();
        for (char key : pin.toCharArray())
            keys.onKeyPressed(key);
    }

    private String playing() {
        // Null when nothing has played or the player is gone, and also when the player is not in
        // STARTED, so a finished sound counts as not playing.
        if (SoundPlayer.current == null || SoundPlayer.current.player == null)
            return null;
        ShadowMediaPlayer player = shadowOf(SoundPlayer.current.player);
        return player.getState() == ShadowMediaPlayer.State.STARTED ? player.getDataSource().toString() : null;
    }

    @Test
    public void pickedUnlockSoundPlaysOnUnlockAndNonePlaysNothing() {
        open("so");
        open("ru");
        choose(BELL);
        assertEquals(BELL, AppSettings.getString("ru", null));
        activity.onBackPressed();
        idle(0);

        typePin(showLock(), "1234");
        // With no animation picked, a correct PIN removes the lock screen at once.
        assertNull(LockManager.get(activity).screen);
        assertEquals(DataSource.toDataSource(activity, Uri.parse(BELL)).toString(), playing());

        open("so");
        open("ru");
        choose("");
        assertEquals("", AppSettings.getString("ru", null));
        open("re");
        choose(BELL);
        activity.onBackPressed();
        idle(0);
        View lock = showLock();
        typePin(lock, "4321");
        assertEquals("a wrong PIN plays the error sound",
                DataSource.toDataSource(activity, Uri.parse(BELL)).toString(), playing());
        // The 800 ms this idles outlasts the 300 ms error sound, so it has ended before the
        // correct PIN is typed and cannot pass for an unlock sound.
        idle(500);
        typePin(lock, "1234");
        assertNull(LockManager.get(activity).screen);
        assertNull("no unlock sound", playing());
    }

    @Test
    public void pickedAnimationRunsBeforeTheLockIsGone() {
        open("ua");
        choose("a1");
        assertEquals("a1", AppSettings.getString("ua", null));
        assertTrue("choosing left the picker", DialogBuilder.topFragment(activity) instanceof MainFragment);

        View lock = showLock();
        typePin(lock, "1234");
        // Right after the correct PIN the lock is still attached while "a1" runs; 800 ms later it
        // is fully transparent and removed.
        assertTrue("the lock fades out first", lock.isAttachedToWindow());
        idle(500);
        assertEquals(0f, lock.getAlpha(), 0.01f);
        assertFalse(lock.isAttachedToWindow());

        open("ua");
        choose("");
        lock = showLock();
        typePin(lock, "1234");
        assertFalse("without an animation the lock goes at once", lock.isAttachedToWindow());
    }
}
