/*
 * Binds a GestureOverlayView to a chain of setup steps held in the mutable step field. The overlay
 * reports each finished gesture here, and the current step first judges it with handleGesture,
 * then either dispatches it or resets. Steps advance the chain by assigning a new step to this
 * field, so each gesture is always handled by whichever step is current at that moment. While a
 * stroke is being drawn, the overlay is raised on the Z axis, and it is lowered again when the
 * gesture completes. saveGesture writes the current step's gesture library to the gstreu file in
 * the app's files directory, which is the same file hasStoredGesture checks for.
 */
package app.gesture.setup;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStore;
import android.widget.TextView;

import raldezo.events.GestureListenerBase;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import prefs.AppSettings;

import ls.gesture.AppActivity;

import messaging.TaggedHolder;

import raldezo.gesture.R;

import links.AppLinks;

import app.util.DialogBuilder;

public final class GestureOverlayController
implements GestureOverlayView.OnGesturePerformedListener,
		GestureOverlayView.OnGesturingListener {

	public final TextView label;
	public final GestureOverlayView gestureOverlay;
	public final GestureCallback callback;

	public GestureListenerBase step;
	public boolean gesturing;

	public GestureOverlayController(TextView textView,
			GestureOverlayView overlayView, GestureCallback callback) {
		label = textView;
		gestureOverlay = overlayView;
		this.callback = callback;

		// Strokes are coloured from AppSettings with the theme's primary colour passed in, unless
		// gestures are unsupported and the yc setting is on; in that case strokes are hidden while
		// still being recognized.
		if (DialogBuilder.isGestureSupported(overlayView)
				|| !AppSettings.getBoolean("yc", false))
			overlayView.setGestureColor(AppSettings.getInt(
					AppUtils.getThemeColor(overlayView.getContext(),
							R.attr.colorPrimary),
							"4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe",
							"ys"));
		else
			overlayView.setGestureVisible(false);

		overlayView.setGestureStrokeAngleThreshold(90f);
		// Stroke type 1 is the multiple-stroke type, and an uncertain colour of 0 is fully
		// transparent, so a stroke is not drawn until the overlay accepts it as a gesture.
		overlayView.setGestureStrokeType(1);
		overlayView.setUncertainGestureColor(0);
		overlayView.addOnGesturingListener(this);
		overlayView.addOnGesturePerformedListener(this);
	}

	public static boolean hasStoredGesture(Context context) {

		// Returns false both when the path cannot be resolved to a file and when that file does
		// not exist.
		File file = AppUtils.resolveFile(context.getFilesDir(), "gstreu");
		return file != null && file.exists();
	}

	public final void saveGesture(AppActivity activity, Gesture gesture) {

		// The current step's receiver must be a TaggedHolder whose payload is a GestureLibrary,
		// and getClass throws right away if the receiver is null.
		TaggedHolder holder = (TaggedHolder) this.step.receiver;
		holder.getClass();
		// Removes the sl entry and stores the normalized gesture as g, then writes the library's
		// store over the file, not appending, and closes the stream; any failure is only printed.
		try {
			((GestureLibrary) holder.payload).removeEntry("sl");
			((GestureLibrary) holder.payload).addGesture("g",
					TaggedHolder.normalizeGesture(gesture));
			// the library's store is only reachable through its private field
			((GestureStore) AppLinks.getPrivateField(
					(GestureLibrary) holder.payload, "mStore")).save(
							new FileOutputStream(AppUtils.resolveFile(activity
									.getFilesDir(), "gstreu"), false), true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGesturePerformed(GestureOverlayView overlayView,
			Gesture gesture) {
		// This undoes the flag and elevation set in onGesturingStarted, so the next stroke raises
		// the overlay again.
		this.gesturing = false;
		gestureOverlay.setTranslationZ(0f);

		if (step.handleGesture(gesture))
			step.dispatchGesture(gesture);
		else
			step.resetView();
	}

	@Override
	public final void onGesturingEnded(GestureOverlayView overlayView) {
	}

	@Override
	public final void onGesturingStarted(GestureOverlayView overlayView) {

		// The flag limits raising the overlay to once per gesture, even for multi-stroke gestures.
		if (!this.gesturing) {
			this.gesturing = true;
			gestureOverlay.setTranslationZ(0.5f);
		}
	}
}
