/*
 * A ViewPager whose paging by touch and by keys can be switched off. While swipeable is false,
 * each override returns false without reaching ViewPager, so the pager neither intercepts,
 * consumes nor pages.
 */
package raldezo.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeableViewPager extends ViewPager {
    public boolean swipeable = true;

    public SwipeableViewPager(Context ctx, AttributeSet as) {
        super(ctx, as);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return swipeable && super.executeKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
