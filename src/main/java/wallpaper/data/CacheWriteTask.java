/*
 * Runs on AsyncTask's background thread. args[0] must be a Context and args[1] a String, whose
 * UTF-8 bytes go to the file wu in the cache directory.
 */
package wallpaper.data;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.util.AppUtils;

/**
 * Notes, in the cache, the address of the photo that became the wallpaper.
 */
public final class CacheWriteTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... args) {
        Context context = (Context) args[0];
        try {
            AppUtils.writeBytes(((String) args[1]).getBytes(StandardCharsets.UTF_8),
                    new File(context.getCacheDir(), "wu"), false);
        } catch (IOException e) {
            // A failed write is only printed, and nothing reaches the caller.
            e.printStackTrace();
        }
        return null;
    }
}
