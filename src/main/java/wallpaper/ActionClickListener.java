/*
 * Click handler bound to an image fragment: action 0 crops and saves the visible region, and any
 * other value reloads the image.
 */
package wallpaper;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final BaseImageFragment fragment;

    public ActionClickListener(BaseImageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View btn) {
        switch (action) {
            case 0: {
                fragment.decodeRegion();
                break;
            }

            default: {
                // Retry loading after a load error
                btn.setOnClickListener(null);
                fragment.loadImage();
            }
        }
    }
}
