/*
 * Opens SettingsActivityFree as a visible activity, clicks its list rows by position, and reads
 * the results back through MPrefProvider rather than from the preference file directly. Clicking
 * row 0 turns on "enable_locker" in the "ui" file, which the provider answers as 1. Clicking row 5
 * starts SettingsSoundActivityFree.
 */
package raldezo.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import raldezo.common.pref.MPrefProvider;

/**
 * Another version's settings screen: a row that is switched on is kept in its "ui" settings,
 * where its lock service asks the settings provider for it; the sound row opens the sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityFreeTest {

    private static long query(SettingsActivityFree screen, String key) {
        // Builds a "bool" URI on the "ui" file and returns the "value" column of the first row.
        try (Cursor cursor = screen.getContentResolver().query(
                MPrefProvider.buildUri(screen, "ui", key, "bool"), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndex("value"));
        }
    }

    @Test
    public void switchedOnLockIsKeptAndTheProviderAnswersForIt() {
        // visible() lays the list out, so getChildAt returns row views.
        SettingsActivityFree screen = Robolectric.buildActivity(SettingsActivityFree.class).setup().visible().get();
        ListView list = screen.getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The idle lets the click's write finish before the provider is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, query(screen, "enable_locker"));

        // Row 5 is clicked with the child view at the same index, which matches only while the
        // list is not scrolled.
        list.performItemClick(list.getChildAt(5), 5, 0);
        assertEquals(SettingsSoundActivityFree.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
