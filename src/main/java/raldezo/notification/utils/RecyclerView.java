/*
 * Lets a touch that starts on empty space, under no child item, fall through to the views behind
 * the list. The refused ACTION_DOWN means the rest of that gesture never reaches the list.
 */
package raldezo.notification.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Intercepts touch events to pass through unused areas.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && findChildViewUnder(ev.getX(),
            ev.getY()) == null ? false : super.dispatchTouchEvent(ev);
    }
}
