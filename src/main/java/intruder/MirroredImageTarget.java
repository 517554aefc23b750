package intruder;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.m0_2;

import z.g_2;

/**
 * Receives the loaded bitmap in a(Bitmap) and shows it in the image plus a mirrored overlay. b and
 * c are empty, so nothing changes on those calls.
 */
public final class MirroredImageTarget implements m0_2 {
    public final ImageView imageView;

    public MirroredImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void a(Bitmap bitmap) {
        ImageView imageView = this.imageView;

        // Overlay a horizontally mirrored copy constrained to the original's bounds.
        ImageView imageViewMirror = new ImageView(imageView.getContext());
        g_2 layoutParams = new g_2(0, 0);
        layoutParams.l = layoutParams.i = layoutParams.v = layoutParams.t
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
    public void b() {
    }

    @Override
    public void c(Exception exception) {
    }

}
