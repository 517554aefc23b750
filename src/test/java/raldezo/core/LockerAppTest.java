/*
 * Starts the app as UpgradedApp, a LockerApp subclass that writes values into two
 * SharedPreferences files right after attachBaseContext, then checks what LockerApp's start did
 * with them. The values land in MMKV stores with the same IDs as the files, and the files are left
 * empty. The "dn" value 2 becomes night mode yes, AppManager holds the application context, and
 * Picasso can hand out its instance.
 */
package raldezo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import manager.AppManager;

/**
 * The start: the app as the manifest names it, with settings left by an older version in the two
 * old preference files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LockerAppTest.UpgradedApp.class)
public class LockerAppTest {

    /**
     * Each string is both a preference file name and an MMKV ID, linking each file to the store
     * its values move into.
     */
    static final String MAIN = "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe";
    static final String OTHER = "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb";

    /** LockerApp on a device where the older version stored dark mode, a PIN and a flag. */
    public static class UpgradedApp extends LockerApp {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Written after super.attachBaseContext and before onCreate, so the app's start finds
            // them already present.
            base.getSharedPreferences(MAIN, 0).edit().putInt("dn", 2).putString("mm", "1234").commit();
            base.getSharedPreferences(OTHER, 0).edit().putInt("tp", 1).commit();
        }
    }

    @Test
    public void startMovesOldSettingsIntoMmkvAndAppliesNightMode() {
        Context context = RuntimeEnvironment.getApplication();

        // The int and the string keep their types across the move.
        assertEquals(2, MMKV.mmkvWithID(MAIN).decodeInt("dn", 0));
        assertEquals("1234", MMKV.mmkvWithID(MAIN).decodeString("mm", null));
        assertEquals(1, MMKV.mmkvWithID(OTHER).decodeInt("tp", 0));
        // Empty files show the keys were moved out, not just copied.
        assertTrue(context.getSharedPreferences(MAIN, 0).getAll().isEmpty());
        assertTrue(context.getSharedPreferences(OTHER, 0).getAll().isEmpty());

        // The 2 stored under "dn" comes out as MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(context, AppManager.instance.context);
        // The call only checks that Picasso is ready to hand out its instance after start.
        Picasso.get();
    }
}
