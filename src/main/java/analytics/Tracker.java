/*
 * Writes steps and events to the debug log under the tag Tracker, and passes exceptions on to
 * AppUtils.recordException.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import app.util.AppUtils;

/**
 * The app's usage log: steps, events with their key/value pairs, and caught exceptions. Nothing
 * is sent; the entries go to the system log.
 */
public final class Tracker {

    public static void log(String message) {
        Log.d("Tracker", message);
    }

    public static void logEvent(Context context, String name, Object... pairs) {
        // An event "open" with pairs "id", 3 logs "open [id, 3]".
        Log.d("Tracker", name + " " + Arrays.toString(pairs));
    }

    public static void logException(Throwable throwable) {
        AppUtils.recordException(throwable);
    }
}
