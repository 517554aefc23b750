/*
 * Sizes itself from the width alone and ignores the height spec.
 */
package views;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image that is as tall as its width divided by its aspect ratio.
 */
public final class AspectRatioImageView extends ImageView {

    public float aspectRatio = 1f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the width divided by the ratio, rounded: 300 px at 1.5 gives 200.
        // setAspectRatio asks for a new measure so that a change shows.
        setMeasuredDimension(width, Math.round(width / aspectRatio));
    }
}
