/*
 * Region decoder for the subsampling scale view. init fetches the image over HTTP with
 * OkHttp3Downloader, builds a BitmapRegionDecoder from the response stream and returns the full
 * image size. decodeRegion then cuts sampled tiles, isReady reports a live decoder, and recycle
 * frees it.
 */
package raldezo.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.Keep;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.IOException;

import okhttp3.Request;

@Keep
public class PicassoRegionDecoder implements ImageRegionDecoder {

	private BitmapRegionDecoder mDecoder;
	/**
	 * Makes decodeRegion calls on the one shared decoder run one at a time.
	 */
	private final Object mDecoderLock = new Object();

	@Override
	public Point init(Context context, Uri uri) throws IOException {
		OkHttp3Downloader resolver = new OkHttp3Downloader(context);
		Request.Builder builder = new Request.Builder();
		builder.url(uri.toString());
		mDecoder = BitmapRegionDecoder.newInstance(resolver.load(builder.build()).body().source().inputStream(), false);
		return new Point(mDecoder.getWidth(), mDecoder.getHeight());
	}

	@Override
	public Bitmap decodeRegion(Rect sRect, int sampleSize) {
		synchronized (mDecoderLock) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sampleSize of 4 returns the region at a quarter of its width and height.
			options.inSampleSize = sampleSize;
			Bitmap bitmap = mDecoder.decodeRegion(sRect, options);
			if (bitmap == null) {
				throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
			}
			return bitmap;
		}
	}

	@Override
	public boolean isReady() {
		// Reads the field once, so the null check and the recycled check test the same decoder.
		BitmapRegionDecoder decoder = mDecoder;
		return decoder != null && !decoder.isRecycled();
	}

	@Override
	public void recycle() {
		mDecoder.recycle();
	}
}
