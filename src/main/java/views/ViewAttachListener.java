/*
 * Each time the view is attached, centres it horizontally when it carries FrameLayout layout
 * params; other params are left alone, and detaching does nothing.
 */
package views;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Kind 1: a fixed-size ad view (an MREC) is centred in the card that holds it.
 */
public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final int kind;

    public ViewAttachListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The params are changed in place, and no new layout is requested here.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams)
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
