/*
 * Exercises MPrefProvider through the app's ContentResolver. URIs from buildUri name a preference
 * file, a key (or several keys joined by ";") and, optionally, a type. A query returns a cursor
 * whose "value" column holds the setting, an update writes the given value into the file, and a
 * delete removes the named keys, after which a query for them gives null.
 */
package raldezo.common.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another version's settings provider: it answers for the preference files of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MPrefProviderTest {

    @Test
    public void answersWhatTheSettingsHoldAndStoresWhatItIsGiven() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        app.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("enable_locker", true).commit();
        try (Cursor cursor = resolver.query(MPrefProvider.buildUri(app, "ui", "enable_locker", "bool"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // A true boolean comes back as 1 in the "value" column.
            assertEquals(1L, cursor.getLong(cursor.getColumnIndex("value")));
        }

        ContentValues values = new ContentValues();
        // The string goes into the file whole, ";" included.
        values.put("value", "1;2");
        resolver.update(MPrefProvider.buildUri(app, "ui", "lock_delay", "str"), values, null, null);
        assertEquals("1;2", app.getSharedPreferences("ui", Context.MODE_PRIVATE).getString("lock_delay", null));

        // The delete URI carries no type and names both keys in one segment, separated by ";".
        resolver.delete(MPrefProvider.buildUri(app, "ui", "enable_locker;lock_delay"), null, null);
        assertNull("nothing kept, nothing answered",
                resolver.query(MPrefProvider.buildUri(app, "ui", "enable_locker", "bool"), null, null, null, null));
    }
}
