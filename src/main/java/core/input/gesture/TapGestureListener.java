/*
 * Adapts a GestureDetector's callbacks to a TapListener and passes along the view the detector
 * watches.
 */
package core.input.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Tells a TapListener of the taps on one view. */
public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View view;
    private final TapListener listener;

    public TapGestureListener(View view, TapListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming every down event keeps the detector tracking the gesture; returning false would
        // stop any tap from being reported.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed tap arrives only once no second tap has followed, so a double tap never also
        // reports a single tap.
        listener.onSingleTap(view);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap(view);
        return true;
    }
}
