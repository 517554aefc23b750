package raldezo.common.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import raldezo.gesture.R;

import java.util.List;

public class MPrefProvider extends ContentProvider {

    public static <T> MatrixCursor wrapValue(T value) {

        // One column named "value" and one row, matching what callers read from query.
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"}, 1);
        cursor.newRow().add(value);
        return cursor;
    }

    public static Uri buildUri(Context context, String... parts) {

        StringBuilder builder = new StringBuilder();
        builder.append("content://");
        builder.append(context.getString(R.string.mpref_auth));
        for (String segment : parts) {

            builder.append("/").append(segment);
        }
        return Uri.parse(builder.toString());
    }

    public final SharedPreferences getPrefs(String name) {

        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        List<String> segments = uri.getPathSegments();
        SharedPreferences preferences = getPrefs(segments.get(0));
        // "a;b" removes both keys; the returned count is the number of names given, whether or not
        // they were stored.
        String[] keys = segments.get(1).split(";");
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {

            editor.remove(key);
        }
        editor.apply();
        return keys.length;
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
    public boolean onCreate() {

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        List<String> segments = uri.getPathSegments();
        SharedPreferences preferences = getPrefs(segments.get(0));
        String key = segments.get(1);
        // With only two segments this is an existence check: a cursor with the column but no rows
        // if the key is stored, null if not.
        if (segments.size() == 2) {

            return preferences.contains(key) ? new MatrixCursor(new String[] {"value"}, 1) : null;
        }

        // A missing key gives null rather than a type default, so callers can tell absent from
        // zero or false.
        if (!preferences.contains(key)) {

            return null;
        }
        String property = segments.get(2);
        Object value;
        if ("str".equals(property)) {

            value = preferences.getString(key, null);
        }
        else if ("int".equals(property)) {

            value = preferences.getInt(key, 0);
        }
        else if ("bool".equals(property)) {

            // Booleans go out as 1L or 0L, so readers take the column as a long where 1 means
            // true.
            value = preferences.getBoolean(key, false) ? 1L : 0L;
        }
        else if ("float".equals(property)) {
            value = preferences.getFloat(key, 0);
        }
        else if ("long".equals(property)) {

            value = preferences.getLong(key, 0);
        }
        else throw new IllegalArgumentException("Unsupported value type: " + property);
        return wrapValue(value);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        List<String> segments = uri.getPathSegments();
        SharedPreferences preferences = getPrefs(segments.get(0));
        String key = segments.get(1);
        String property = segments.get(2);
        SharedPreferences.Editor editor;
        if ("str".equals(property)) {

            // Each branch reads the new value from the "value" entry of the ContentValues and
            // converts it to the type named by the third segment.
            editor = preferences.edit().putString(key, values.getAsString("value"));
        }
        else if ("int".equals(property)) {

            editor = preferences.edit().putInt(key, values.getAsInteger("value"));
        }
        else if ("bool".equals(property)) {

            editor = preferences.edit().putBoolean(key, values.getAsBoolean("value"));
        }
        else if ("float".equals(property)) {
            editor = preferences.edit().putFloat(key, values.getAsFloat("value"));
        }
        else if ("long".equals(property)) {

            editor = preferences.edit().putLong(key, values.getAsLong("value"));
        }
        else throw new IllegalArgumentException("Unsupported value type: " + property);
        editor.apply();
        // Always reports one row changed once a supported type was written.
        return 1;
    }
}
