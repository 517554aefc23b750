/*
 * Decodes a picture from a file or stream on an AsyncTask and puts the bitmap into the view. The
 * stream is read fully into memory and decoded once for its bounds only. It is then decoded again
 * with a sample size worked out from those bounds and the screen size. onPostExecute, back on the
 * main thread, either sets the bitmap and reports completion or reports the recorded IOException.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.AppUtils;

/**
 * Loads a picture into an image view off the main thread, scaled down to about the screen's
 * size, and tells the callback when it starts, ends or fails.
 */
public final class ImageLoader {

    public interface Callback {
        void onLoadStart();

        void onLoadComplete();

        void onLoadError(Exception e);
    }

    public static void loadFile(ImageView view, String path, Callback callback) {
        try {
            // A file that can't be opened is reported at once, on the caller's thread, and
            // onLoadStart never runs.
            loadStream(view, new FileInputStream(path), callback);
        } catch (IOException e) {
            if (callback != null)
                callback.onLoadError(e);
        }
    }

    /** Reads and closes the stream; the view shows the picture once it is decoded. */
    public static void loadStream(ImageView view, InputStream stream, Callback callback) {
        // AsyncTask must be created and executed on the main thread, so this method and loadFile
        // are main-thread calls.
        new LoadTask(view, stream, callback).execute();
    }

    private static final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView view;
        private final InputStream stream;
        private final Callback callback;
        /**
         * This is set only in doInBackground and read in onPostExecute, which runs afterwards
         * whenever the bitmap is null.
         */
        private Exception error;

        LoadTask(ImageView view, InputStream stream, Callback callback) {
            this.view = view;
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null)
                callback.onLoadStart();
        }

        @Override
        protected Bitmap doInBackground(Void... nothing) {
            try {
                byte[] data = readAll(stream);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds no bitmap is made; only outWidth and outHeight are
                // filled in.
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                Point screen = AppUtils.getScreenSize(view.getContext());
                options.inSampleSize = AppUtils.calculateInSampleSize(options.outWidth, options.outHeight,
                        screen.x, screen.y);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // decodeByteArray returns null for data it can't decode; turning that into an
                // IOException routes it to onLoadError.
                if (bitmap == null)
                    throw new IOException("not a picture");
                return bitmap;
            } catch (IOException e) {
                error = e;
                return null;
            } finally {
                // This runs on success and failure alike, so the stream is closed however the
                // decode ends.
                AppUtils.closeQuietly(stream);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null)
                view.setImageBitmap(bitmap);
            if (callback == null)
                return;
            if (bitmap != null)
                callback.onLoadComplete();
            else
                callback.onLoadError(error);
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = stream.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
