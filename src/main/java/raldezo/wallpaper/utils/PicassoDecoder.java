/*
 * Decodes a whole image for a URI synchronously on the calling thread. It builds an i0_2 from the
 * b0_2 instance and the URI, refuses to run on the main thread, returns null when the creator's
 * data holds nothing, and otherwise builds a request, a key and an action, then returns the result
 * of e() on the object that e_2.d assembles from them.
 */
package raldezo.wallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Keep;

import cache.ImageCache;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.b0_2;
import com.squareup.picasso.e_2;
import com.squareup.picasso.g0_2;
import com.squareup.picasso.h0_2;
import com.squareup.picasso.i0_2;
import com.squareup.picasso.k0_2;
import com.squareup.picasso.l_2;
import com.squareup.picasso.p0_2;

/** Implementation of {@link ImageDecoder} using Picasso. */
@Keep
public class PicassoDecoder implements ImageDecoder {
    @Override public Bitmap decode(Context context, Uri uri) throws Exception {
        b0_2 picasso = b0_2.d();
        i0_2 creator = new i0_2(picasso, uri, 0);
        long started = System.nanoTime();
        StringBuilder sharedKeyBuilder = p0_2.a;
        // The main-thread check comes after the creator is built but before any loading, so
        // callers must decode on a background thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
        g0_2 data = creator.b;
        Bitmap bitmap;
        // With data.a null and data.b 0 there is nothing to load, and null is returned.
        if (data.a == null && data.b == 0) {
            // Nothing to load.
            bitmap = null;
        } else {
            h0_2 request = creator.a(started);
            String key = p0_2.b(request, new StringBuilder());
            l_2 action = new l_2(picasso, request, creator.c, creator.d, creator.f, key);
            ImageCache cache = picasso.e;
            k0_2 stats = picasso.f;
            // Any exception from e() passes straight to the caller, because decode is declared to
            // throw Exception.
            bitmap = e_2.d(picasso, picasso.d, cache, stats, action).e();
        }
        return bitmap;
    }
}
