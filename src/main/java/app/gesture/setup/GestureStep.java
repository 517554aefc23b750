/*
 * One step of the gesture setup, with mode 0 checking a drawn gesture against the stored g entry
 * and mode 1 recording a new one. Mode 1 rejects a gesture when it matches the sl entry with a
 * threshold of 5. Otherwise it adds the gesture to its library as g and installs a mode 0 step
 * that shares the same holder, so the next gesture is checked against the one just recorded.
 * Failed attempts in mode 1 also show a toast.
 */
package app.gesture.setup;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.widget.TextView;

import raldezo.events.GestureListenerBase;

import app.util.AppUtils;

import messaging.TaggedHolder;

import raldezo.gesture.R;

public class GestureStep
extends GestureListenerBase {

	public final GestureOverlayController controller;
	// 0: the drawn gesture must match the stored "g"; 1: a new gesture is recorded
	public int mode = 0;

	public GestureStep(GestureOverlayController controller, int mode) {
		// Any mode other than 1 builds a holder with null and the gc label; mode 1 builds one with
		// 0 and the ga label.
		this(controller,
				mode != 1 ? new TaggedHolder(controller.gestureOverlay
						.getContext(), null)
						: new TaggedHolder(controller.gestureOverlay
								.getContext(), 0), mode != 1 ? R.string.gc
								: R.string.ga);

		// Any mode except 1 is folded into 0, so mode 5 becomes 0.
		this.mode = mode == 1 ? mode : 0;
	}

	public GestureStep(GestureOverlayController controller,
			TaggedHolder payload, int labelResId) {
		super(controller, payload);
		this.controller = controller;

		TextView label = controller.label;
		// The controller's label is optional, and the text is only set when the label exists.
		if (label != null) {

			label.setText(labelResId);
		}
	}

	@Override
	public final boolean handleGesture(Gesture gesture) {

		switch (mode) {
		case 0:
			// Mode 0 passes when the gesture matches g with a threshold of 2.
			return ((TaggedHolder) this.receiver).matchesGesture(gesture, "g",
					2f);
		default:
			return !((TaggedHolder) this.receiver).matchesGesture(gesture,
					"sl", 5f);
		}
	}

	@Override
	public int getState() {

		// Mode 0 reports state 30, and every other mode reports state 10.
		switch (mode) {
		case 0:
			return 30;
		default:
			return 10;
		}
	}

	@Override
	public void dispatchGesture(Gesture gesture) {

		switch (mode) {
		case 1:
			// The base dispatch runs before the gesture is added, so it sees the library as it was
			// before the new g entry.
			super.dispatchGesture(gesture);
			((GestureLibrary) ((TaggedHolder) this.receiver).payload)
			.addGesture("g", TaggedHolder.normalizeGesture(gesture));

			// continue with a step that asks to draw the recorded gesture again
			TaggedHolder holder = (TaggedHolder) this.receiver;
			// The three-argument constructor leaves mode at 0, so this step confirms the recorded
			// gesture and shows the gw label.
			GestureOverlayController controller;
			(controller = this.controller).step = new GestureStep(controller,
					holder, R.string.gw);

			break;
		default:
			super.dispatchGesture(gesture);
			break;
		}
	}

	@Override
	public final void resetView() {

		switch (mode) {
		case 1:
			// In mode 1 the view is reset first, then the ge message is shown as a toast.
			super.resetView();

			Context context = controller.gestureOverlay.getContext();
			AppUtils.showToast(context, context.getString(R.string.ge));
			break;
		default:
			super.resetView();
			break;
		}
	}

}
