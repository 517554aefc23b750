package ui.touch;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside the dialog's content view to the dialog.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

    /**
     * Left inset of the dialog content.
     */
    public final int insetLeft;

    /**
     * Top inset of the dialog content.
     */
    public final int insetTop;

    /**
     * Window touch slop, used to place forwarded events outside the window.
     */
    public final int touchSlop;

    // Dialog that receives the forwarded events.
    public final Dialog dialog;

    /**
     * Insets and touch slop are read once here; later changes to the dialog's context or insets do
     * not reach this listener.
     */
    public OutsideTouchListener(Dialog dialog, Rect insets) {
        this.dialog = dialog;

        insetLeft = insets.left;
        insetTop = insets.top;

        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View decorView, MotionEvent event) {
        // Bounds of the content view, shifted by the insets.
        View outsideLayout = decorView.findViewById(android.R.id.content);

        // Content bounds in the decor view's coordinates, moved by the insets. Right and bottom
        // add the size to the shifted origin, e.g. left 0 + inset 16 and width 300 give 16..316.
        int left = outsideLayout.getLeft() + insetLeft;
        int right = outsideLayout.getWidth() + left;

        int top = outsideLayout.getTop() + insetTop;
        int bottom = outsideLayout.getHeight() + top;

        // Touches inside the content are not handled here.
        if (new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
            // Returning false leaves touches inside the content to normal dispatch.
            return false;
        }

        // Copy the event before changing it for the dialog.
        MotionEvent resetEvent = MotionEvent.obtain(event);

        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_UP) {
            // Up is turned into an outside touch.
            resetEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Below Android P every forwarded event becomes a down at one pixel past the slop above
        // and left of the window. This replaces the outside action set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            resetEvent.setAction(MotionEvent.ACTION_DOWN);

            // Move the event location beyond the touch slop outside the window.
            resetEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        decorView.performClick();

        return dialog.onTouchEvent(resetEvent);
    }

}
