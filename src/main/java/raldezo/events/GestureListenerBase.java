/*
 * Base for one step of the gesture flow, sharing the owner's overlay, callback and label.
 * dispatchGesture and resetView both clear the overlay before reporting to owner.callback: a
 * success passes the gesture with getState(), a refusal passes null with 0.
 */
package raldezo.events;

import android.gesture.Gesture;

import app.gesture.setup.GestureOverlayController;
import app.util.AppUtils;

import messaging.TaggedHolder;

/**
 * A step of the gesture flow: it checks each drawn gesture against its library, reports a match
 * to the screen, or resets the pad on a miss.
 */
public abstract class GestureListenerBase {

    public final GestureOverlayController owner;
    public Object receiver;

    public GestureListenerBase(GestureOverlayController owner, TaggedHolder receiver) {
        this.owner = owner;
        this.receiver = receiver;
    }

    public abstract boolean handleGesture(Gesture gesture);

    /** 10 while a new gesture is recorded, 20 for the first check of a change, 30 for a check. */
    public abstract int getState();

    public void dispatchGesture(Gesture gesture) {
        owner.gestureOverlay.clear(false);
        owner.callback.onGestureRecognized(gesture, getState());
    }

    /**
     * Clears the refused drawing and shakes the label, whose text stays the step's message; the
     * screen hears of it as a gesture of type 0.
     */
    public void resetView() {
        owner.gestureOverlay.clear(false);
        owner.callback.onGestureRecognized(null, 0);
        // The shake is skipped when the owner has no label; its distance is 8 dp, rounded to
        // pixels for the label's screen.
        if (owner.label != null)
            AppUtils.shake(owner.label, AppUtils.dpToPxRounded(owner.label.getContext(), 8f)).start();
    }
}
