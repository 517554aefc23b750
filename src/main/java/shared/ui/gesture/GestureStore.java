/*
 * Holds static fields that callers share, and builds a fresh GestureLibrary over the file in the
 * app's files directory each time load runs.
 */
package shared.ui.gesture;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import java.io.File;

/**
 * Another version's name for the program's gesture store: the unlock gesture kept under "g" in
 * the file "gstreu", as GestureOverlayController keeps it; the library last loaded from it and
 * the stroke count of the gesture.
 */
public final class GestureStore {

    public static GestureLibrary library;
    public static int strokeCount;

    /** Reads the gesture file; a missing file gives an empty library. */
    public static GestureLibrary load(Context context) {
        GestureLibrary loaded = GestureLibraries.fromFile(new File(context.getFilesDir(), "gstreu"));
        // The loaded library is returned, not stored in library, and strokeCount is left
        // untouched.
        loaded.load();
        return loaded;
    }
}
