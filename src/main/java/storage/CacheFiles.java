/*
 * Builds the path of a named file in the app's cache directory; nothing is opened or created.
 */
package storage;

import android.content.Context;

import java.io.File;

/**
 * Files that the app keeps in its cache directory.
 */
public final class CacheFiles {

    public static File openCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
