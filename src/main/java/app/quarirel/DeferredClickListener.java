/*
 * Replays a click on the anchor view once, after the first global layout pass, then unregisters
 * itself.
 */
package app.quarirel;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DeferredClickListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ClockFragment fragment;
    public final View anchorView;

    public DeferredClickListener(ClockFragment clockFragment, View view) {
        this.fragment = clockFragment;
        this.anchorView = view;
    }

    @Override
    public final void onGlobalLayout() {
        ClockFragment clockFragment = this.fragment;
        // layoutDone lives on the fragment and is set before the isAdded check. A fragment that is
        // not added at that moment never gets the click, and later layouts do nothing.
        if (!clockFragment.layoutDone) {
            clockFragment.layoutDone = true;
            if (clockFragment.isAdded()) {
                this.fragment.onClick(this.anchorView);
            }
            this.anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
