/*
 * Full-image decoder for the subsampling scale view that loads the whole bitmap for a URI through
 * the shared Picasso instance, blocking until it is ready.
 */
package raldezo.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Keep;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;


@Keep
public class PicassoDecoder implements ImageDecoder {
	@Override
	public Bitmap decode(Context context, Uri uri) throws IOException {
		Picasso picasso = Picasso.get();

		RequestCreator creator = picasso.load(uri);

		// Synchronous load; throws when called from the main thread
		return creator.get();
	}
}
