package pager;

import androidx.viewpager2.widget.ViewPager2;

import app.lockscreen.LockScreenBase;

import lock.LockManager;

/**
 * Unlocks once the lock screen's pager is swiped away from its middle page.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final LockScreenBase screen;

    public PageChangeListener(LockScreenBase screen) {
        this.screen = screen;
    }

    @Override
    public void onPageSelected(int position) {
        if (position != 1)
            LockManager.hide(screen.getContext(), 0);
    }
}
