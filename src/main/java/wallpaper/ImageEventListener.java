/*
 * Relays image view events to a BaseImageFragment. Readiness calls onImageReady, and a full-image
 * load error turns a visible loading spinner into a refresh button that reloads through
 * ActionClickListener action 1. Preview, tile and release events are ignored.
 */
package wallpaper;

import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import raldezo.gesture.R;

public final class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {
    public final BaseImageFragment fragment;

    public ImageEventListener(BaseImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReady() {
        fragment.onImageReady();
    }

    @Override
    public final void onImageLoaded() {
    }

    @Override
    public final void onPreviewLoadError(Exception e) {
    }

    @Override
    public final void onImageLoadError(Exception e) {
        final BaseImageFragment f = fragment;

        View frag = f.getView();
        if (frag != null) {
            final ImageView loadingSpinner = frag.findViewById(R.id.loading);
            if (loadingSpinner.getVisibility() == View.VISIBLE) {
                loadingSpinner.setImageResource(R.drawable.ic_refresh);
                loadingSpinner.setOnClickListener(new ActionClickListener(f, 1));
            }
        }
    }

    @Override
    public final void onTileLoadError(Exception e) {
    }

    @Override
    public final void onPreviewReleased() {
    }
}
