package intruder;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


/**
 * Receives the loaded bitmap and shows it in the image plus a mirrored overlay. The other two
 * calls are empty, so nothing changes on those.
 */
public final class MirroredImageTarget implements Target {
    public final ImageView imageView;

    public MirroredImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ImageView imageView = this.imageView;

        // Overlay a horizontally mirrored copy constrained to the original's bounds.
        ImageView imageViewMirror = new ImageView(imageView.getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.bottomToBottom = layoutParams.topToTop = layoutParams.endToEnd = layoutParams.startToStart
                = imageView.getId();

        // The image must already be attached. Otherwise getParent is null and this cast-and-add
        // throws.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        // Every call adds another mirror view, so delivering a bitmap twice stacks two overlays.
        parent.addView(imageViewMirror, layoutParams);

        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageViewMirror.setScaleType(ImageView.ScaleType.FIT_START);
        // FIT_START on both keeps the bitmaps at the same origin, and scaleX -1 flips the overlay
        // around its own centre.
        imageViewMirror.setScaleX(-1);

        imageView.setImageBitmap(bitmap);
        imageViewMirror.setImageBitmap(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable errorDrawable) {
    }

}
