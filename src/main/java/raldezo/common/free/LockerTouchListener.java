/*
 * Any touch on the view this is set on sends the activity to the background.
 */
package raldezo.common.free;

import android.view.MotionEvent;
import android.view.View;

/** A touch that reaches the activity under the lock finds no lock over it: the activity steps aside. */
final class LockerTouchListener implements View.OnTouchListener {

    private final LockerController.LockerBaseActivity activity;

    LockerTouchListener(LockerController.LockerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.moveToBackground();
        // Returning true consumes the event, so neither the view nor other handlers see it.
        return true;
    }
}
