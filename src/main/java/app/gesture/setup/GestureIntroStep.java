/*
 * Opening step of the setup that reports state 20 and behaves as a mode 0 step until a gesture is
 * dispatched.
 */
package app.gesture.setup;

import android.gesture.Gesture;

public final class GestureIntroStep extends GestureStep {

	public final GestureOverlayController controller2;

	public GestureIntroStep(GestureOverlayController controller) {
		super(controller, 0);
		controller2 = controller;
	}

	@Override
	public final int getState() {

		return 20;
	}

	@Override
	public final void dispatchGesture(Gesture gesture) {

		super.dispatchGesture(gesture);
		// After the base handling, the controller's current step is replaced with a new recording
		// step in mode 1.
		GestureOverlayController controller;
		(controller = controller2).step = new GestureStep(controller, 1);
	}
}
