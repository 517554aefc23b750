/*
 * Opens the photo viewer for one stored file path passed along as the "path" extra.
 */
package locker.app.files;

import android.content.Context;
import android.content.Intent;

import raldezo.common.intruder.IntruderViewerActivity;

/** Opens a photo that a notification named, in the photo viewer. */
public class FileTask {

    private final Context context;
    private final String path;

    public FileTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void execute() {
        // NEW_TASK lets this start from a non-activity context such as a service or receiver.
        context.startActivity(new Intent(context, IntruderViewerActivity.class).putExtra("path", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
