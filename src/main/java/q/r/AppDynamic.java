/*
 * Implements LockerApp.LockHost. Whether a password exists comes from the stored gesture check,
 * and the wallpaper is loaded from a file in the app's files directory.
 */
package q.r;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.squareup.picasso.Picasso;

import java.io.File;

import raldezo.core.LockerApp;

import raldezo.gesture.R;

import app.util.AppUtils;

import app.gesture.setup.GestureOverlayController;

@Keep
class AppDynamic implements LockerApp.LockHost {

    public AppDynamic() {
    }

    @Override
    public boolean hasPassword(Context context) {
        return GestureOverlayController.hasStoredGesture(context);
    }

    @Override
    public void showWallpaper(ImageView imageView, String url, int roundConrnerRadius) {
        // url and roundConrnerRadius are not used; the image always comes from this fixed file
        // name or the bundled drawable.
        File wallpaperFile = AppUtils.resolveFile(imageView.getContext().getFilesDir(), "k7u8d18efvh5a0cc3thljuzmxjkb2iil");
        if (wallpaperFile != null && wallpaperFile.exists()) {
            // On a load error, the callback also falls back to R.drawable.dlb, so both paths end
            // with the same default image.
            Picasso.get().load(wallpaperFile).into(imageView, new WallpaperLoadCallback(imageView));
        } else {
            imageView.setImageResource(R.drawable.dlb);
        }
    }
}
