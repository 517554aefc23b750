/*
 * GestureController's UnlockMode calls exactly one of these for each drawing, passing its running
 * count.
 */
package raldezo.gesture.core.callback;

import android.gesture.Gesture;

/**
 * Hears the lock screen's gesture checks: a drawn gesture that matches the stored one, or a
 * refused attempt. retry counts the refused attempts so far.
 */
public interface GestureListener {

    void onGestureDrawn(Gesture gesture, int retry);

    void onGestureAttempt(int retry);
}
