/*
 * Builds the file command action strings by prefixing the app's package name.
 */
package locker.app.files;

import android.content.Context;

/** The lock service's commands on a file, with its "path". */
public final class FileActions {

    public static String getOpenAction(Context context) {
        // With package name p this gives "p.action.OPEN_FILE", so other apps' actions cannot
        // collide with it.
        return context.getPackageName() + ".action.OPEN_FILE";
    }

    public static String getDeleteAction(Context context) {
        return context.getPackageName() + ".action.DELETE_FILE";
    }
}
