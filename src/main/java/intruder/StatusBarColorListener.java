/*
 * Applies each animated alpha value to a fixed status bar color.
 */
package intruder;

import androidx.core.graphics.ColorUtils;

import android.animation.ValueAnimator;
import android.view.Window;

public final class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Window window;
    public final int statusBarColor;

    public StatusBarColorListener(Window window, int statusBarColor) {
        this.window = window;
        this.statusBarColor = statusBarColor;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Window window = this.window;

        // Adding 0.5 before truncating rounds the float, so 127.6 becomes 128, and only the alpha
        // of statusBarColor is replaced.
        int alpha = (int)((float)((Float)animation.getAnimatedValue()) + 0.5f);
        window.setStatusBarColor(ColorUtils.setAlphaComponent(statusBarColor, alpha));
    }

}
