package pager;

import androidx.viewpager2.widget.ViewPager2;

import raldezo.pin.Indicator;

/**
 * Keeps an indicator on the pager's current page.
 */
public final class PageIndicatorCallback extends ViewPager2.OnPageChangeCallback {

    public final Indicator indicator;

    public PageIndicatorCallback(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setProgress(position);
    }
}
