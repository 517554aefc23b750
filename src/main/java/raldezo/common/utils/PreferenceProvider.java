/*
 * Serves SharedPreferences values through content URIs whose path segments are a preference file
 * name, a key and a type tag ("str", "long" or "bool"). query answers with a one-column "value"
 * cursor, or with null when the key is absent or the tag is unknown. The "contains" selection
 * returns an empty cursor only to signal that the key exists. update writes the "value" entry from
 * ContentValues with a synchronous commit, and delete removes a key. insert does nothing and
 * returns null. Every method reads path segments by index, so a URI with too few segments throws.
 */
package raldezo.common.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public class PreferenceProvider extends ContentProvider {

    public static Uri buildUri(Context context, String authority, String key, String type) {
        return Uri.parse(String.format(Locale.US, "content://%s/%s/%s/%s",
                context.getString(raldezo.gesture.R.string.mpref_auth), authority, key, type));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> paths = uri.getPathSegments();
        String authority = paths.get(0);
        SharedPreferences prefs = getPreferences(authority);

        MatrixCursor cursor = null;

        // For a presence check, an empty non-null cursor means the key exists and null means it is
        // absent. The type segment is not read here.
        if ("contains".equals(selection)) {
            String key = paths.get(1);

            if (prefs.contains(key)) {
                cursor = emptyValueCursor();
            }
        } else {

            String key = paths.get(1);

            if (prefs.contains(key)) {
                String type = paths.get(2);

                if ("str".equals(type)) {
                    cursor = singleValueCursor(prefs.getString(key, null));
                } else if ("long".equals(type)) {
                    cursor = singleValueCursor(prefs.getLong(key, 0));
                } else if ("bool".equals(type)) {
                    // Booleans are returned as the long values 1 or 0, so callers must read the
                    // column as a number.
                    cursor = singleValueCursor((long) (prefs.getBoolean(key, false) ? 1 : 0));
                }
            }
        }

        return cursor;
    }

    private SharedPreferences getPreferences(String authority) {
        // Mode 0 is MODE_PRIVATE, and each distinct authority segment selects its own preference
        // file.
        return getContext().getSharedPreferences(authority, 0);
    }

    private static <T> MatrixCursor singleValueCursor(T value) {
        MatrixCursor cursor = emptyValueCursor();
        MatrixCursor.RowBuilder builder = cursor.newRow();
        builder.add(value);

        return cursor;
    }

    private static MatrixCursor emptyValueCursor() {
        // The single column is named "value", with an initial capacity of one row.
        return new MatrixCursor(new String[] { "value" }, 1);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> paths = uri.getPathSegments();
        String authority = paths.get(0);
        SharedPreferences prefs = getPreferences(authority);

        String key = paths.get(1);
        String type = paths.get(2);
        boolean canUpdate = false;

        if ("str".equals(type)) {
            // values must hold a "value" entry convertible to the type tag; for long and bool, a
            // missing entry fails when the result is unboxed.
            prefs.edit().putString(key, values.getAsString("value")).commit();
            canUpdate = true;
        } else if ("long".equals(type)) {
            prefs.edit().putLong(key, values.getAsLong("value")).commit();
            canUpdate = true;
        } else if ("bool".equals(type)) {
            prefs.edit().putBoolean(key, values.getAsBoolean("value")).commit();
            canUpdate = true;
        }

        // Returns 1 for a known type tag and 0 for any other tag, in which case nothing is
        // written.
        return canUpdate ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> paths = uri.getPathSegments();
        String authority = paths.get(0);
        SharedPreferences prefs = getPreferences(authority);

        String key = paths.get(1);

        int result = 0;

        // Returns 1 only when the key existed, so deleting an absent key reports 0.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).commit();
            result = 1;
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
