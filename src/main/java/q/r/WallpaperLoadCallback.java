/*
 * Picasso callback that replaces a failed wallpaper load with the bundled default drawable.
 */
package q.r;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

import raldezo.gesture.R;

public final class WallpaperLoadCallback implements Callback {

    public final ImageView imageView;

    public WallpaperLoadCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onError(Exception e) {
        imageView.setImageResource(R.drawable.dlb);
    }

    @Override
    public final void onSuccess() {
    }
}
