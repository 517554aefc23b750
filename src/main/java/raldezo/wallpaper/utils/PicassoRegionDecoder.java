/*
 * Decodes rectangular parts of a large image. init downloads the URI with HttpDownloader and
 * builds a BitmapRegionDecoder from the response stream, returning the image size. decodeRegion
 * reads regions from that decoder one at a time under a lock. init must succeed before
 * decodeRegion or recycle; until then mDecoder is null.
 */
package raldezo.wallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.Keep;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import download.HttpDownloader;

import httpclient.RequestBuilder;

import java.io.InputStream;

@Keep
public class PicassoRegionDecoder implements ImageRegionDecoder {

    private BitmapRegionDecoder mDecoder;
    private final Object mDecoderLock = new Object();

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        final HttpDownloader picassoHttp = new HttpDownloader(context);

        final RequestBuilder request =
            new RequestBuilder(9);
        request.url(uri.toString());

        // Try-with-resources closes the response stream whether or not newInstance throws.
        try (InputStream in = picassoHttp.load(request.build()).body.source().inputStream()) {
            mDecoder = BitmapRegionDecoder.newInstance(in, false);
        }

        // A 4000 by 3000 image returns Point(4000, 3000).
        return new Point(mDecoder.getWidth(), mDecoder.getHeight());
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        // All region decodes share one decoder, so the lock lets only one run at a time.
        synchronized(mDecoderLock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 on a 1024 by 1024 region yields a bitmap of about 256 by 256.
            options.inSampleSize = sampleSize;
            Bitmap bitmap = mDecoder.decodeRegion(sRect, options);
            // A null result becomes an exception, so callers never receive a null bitmap.
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        // This is false before init has set the decoder and after recycle has run.
        return mDecoder != null && !mDecoder.isRecycled();
    }

    @Override
    public void recycle() {
        mDecoder.recycle();
    }
}
