/*
 * Sends each gesture drawn on the overlay to the current Mode, which decides what it means and
 * reports to its listener. VerifyMode and UnlockMode compare the drawing with the stored gesture
 * through TaggedHolder.matchesGesture; CreateMode keeps the first drawing in a private
 * GestureStore and accepts a second one that the store recognises with a score above MIN_SCORE.
 * ChangeMode chains a check into a new CreateMode by replacing mode. Creating a mode sets the
 * labels and the listener's state at once, so the listener must be ready before it is passed in.
 */
package raldezo.gesture.core;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.widget.TextView;

import java.util.ArrayList;

import messaging.TaggedHolder;
import raldezo.gesture.R;

/**
 * Drives a gesture overlay: checks a drawn gesture against the stored one, or records a new one
 * that must be drawn twice. The title and description say what to draw.
 */
public class GestureController implements GestureOverlayView.OnGesturePerformedListener {

    /** status of onGesturePerformed: 0 a new gesture drawn once, 1 the stored one matched, 2 the new one confirmed. */
    public interface GestureListener {
        void onGesturePerformed(Gesture gesture, int status);

        /** state 0: draw a new gesture, 1: draw the stored one, 2: draw the new one again. */
        void onStateChanged(int state);
    }

    /** The score that the program's lock asks of its stored gesture. */
    private static final double MIN_SCORE = 2;

    public Mode mode;
    private final TextView title;
    private final TextView description;
    private final GestureOverlayView overlay;

    public GestureController(TextView title, TextView description, GestureOverlayView overlay) {
        this.title = title;
        this.description = description;
        this.overlay = overlay;
        // Multiple strokes let one gesture be made of several separate lines.
        overlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        overlay.addOnGesturePerformedListener(this);
    }

    public void setCreateListener(GestureListener listener) {
        mode = new CreateMode(listener);
    }

    /** Unlocks only on the stored gesture. */
    public void setListener(GestureListener listener) {
        mode = new VerifyMode(listener);
    }

    /**
     * Overload chosen by the listener's type: the callback interface gets the unlock mode with its
     * retry count.
     */
    public void setListener(raldezo.gesture.core.callback.GestureListener listener) {
        mode = new UnlockMode(listener);
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlayView, Gesture gesture) {
        // With no mode set, drawings are ignored.
        if (mode != null)
            mode.onGesture(gesture);
    }

    private void show(int titleRes, String text) {
        if (title != null)
            title.setText(titleRes);
        // A null text empties the description.
        if (description != null)
            description.setText(text);
    }

    private boolean matchesStored(Gesture gesture) {
        return new TaggedHolder(overlay.getContext(), null).matchesGesture(gesture, "g", (float) MIN_SCORE);
    }

    private static boolean best(ArrayList<Prediction> predictions, String name) {
        // Only the top prediction counts, and its score must be strictly above 2: ("gesture", 3.1)
        // passes, while ("gesture", 2.0) or an empty list fails.
        return predictions != null && !predictions.isEmpty()
                && name.equals(predictions.get(0).name) && predictions.get(0).score > MIN_SCORE;
    }

    public abstract class Mode {
        abstract void onGesture(Gesture gesture);
    }

    private class VerifyMode extends Mode {
        final GestureListener listener;

        VerifyMode(GestureListener listener) {
            this.listener = listener;
            show(R.string.gc, null);
            listener.onStateChanged(1);
        }

        @Override
        void onGesture(Gesture gesture) {
            // A miss stays in this mode and only shows the error; no attempts are counted.
            if (matchesStored(gesture)) {
                verified(gesture);
            } else {
                show(R.string.gc, overlay.getContext().getString(R.string.wrong_gesture));
            }
        }

        void verified(Gesture gesture) {
            listener.onGesturePerformed(gesture, 1);
        }
    }

    /** Checks the stored gesture first, then records a new one. */
    public class ChangeMode extends VerifyMode {

        /**
         * Installed by assigning mode, which is public.
         */
        public ChangeMode(GestureListener listener) {
            super(listener);
        }

        @Override
        void verified(Gesture gesture) {
            super.verified(gesture);
            // The listener hears status 1 first; then CreateMode's constructor clears the
            // description and sends state 0.
            mode = new CreateMode(listener);
        }
    }

    private class CreateMode extends Mode {
        final GestureListener listener;
        private android.gesture.GestureStore first;

        CreateMode(GestureListener listener) {
            this.listener = listener;
            show(R.string.ga, null);
            listener.onStateChanged(0);
        }

        @Override
        void onGesture(Gesture gesture) {
            if (first == null) {
                // The first drawing is normalised and stored under "gesture" in a fresh store that
                // only the confirmation uses.
                first = new android.gesture.GestureStore();
                first.addGesture("gesture", TaggedHolder.normalizeGesture(gesture));
                show(R.string.gw, null);
                listener.onGesturePerformed(gesture, 0);
                listener.onStateChanged(2);
            } else if (best(first.recognize(TaggedHolder.normalizeGesture(gesture)), "gesture")) {
                listener.onGesturePerformed(gesture, 2);
            } else {
                // A failed confirmation keeps first, so the user repeats the second drawing
                // instead of starting over.
                show(R.string.gw, overlay.getContext().getString(R.string.wrong_gesture));
            }
        }
    }

    private class UnlockMode extends Mode {
        final raldezo.gesture.core.callback.GestureListener listener;
        /** Refused attempts so far. */
        int retry;

        /**
         * Unlike the other modes, this one changes no label and sends no state.
         */
        UnlockMode(raldezo.gesture.core.callback.GestureListener listener) {
            this.listener = listener;
        }

        @Override
        void onGesture(Gesture gesture) {
            if (matchesStored(gesture)) {
                listener.onGestureDrawn(gesture, retry);
            } else {
                // retry grows before it is reported: miss, miss, match gives onGestureAttempt(1),
                // onGestureAttempt(2), onGestureDrawn(g, 2). A new UnlockMode starts again at 0.
                listener.onGestureAttempt(++retry);
            }
        }
    }
}
