package raldezo.material.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import shared.core.widget.BaseViewPager;

public class SwipeableViewPager extends BaseViewPager {
    public boolean swipeable = true;

    public SwipeableViewPager(Context ctx, AttributeSet as) {
        super(ctx, as);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // When not swipeable, key and touch events are reported unhandled and never reach the base
        // pager.
        return swipeable && super.handleKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also leaves touches to child views instead of the pager.
        return swipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeable && super.onTouchEvent(ev);
    }

    public void setSwipeable(boolean z) {
        swipeable = z;
    }
}
