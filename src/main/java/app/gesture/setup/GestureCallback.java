/*
 * Declares callbacks for a finished setup and a recognized gesture with its type.
 */
package app.gesture.setup;

import android.gesture.Gesture;

public interface GestureCallback {

	void onSetupFinished();
	void onGestureRecognized(Gesture gesture, int type);
}
