package messaging;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;


import java.util.ArrayList;

import raldezo.gesture.R;

/**
 * Holder of a gesture library (kind 5): the stored gesture, or the bundled simple gestures.
 * Its other kinds, library copies, stand aside in TaggedHolderKinds.
 */
public final class TaggedHolder {

    /**
     * Merges a multi-stroke gesture into a single stroke, using the stroke index
     * as the timestamp of its points.
     *
     * @param bentGesture given gesture
     */
    public static Gesture normalizeGesture(Gesture bentGesture) {
        // A single-stroke gesture is returned as the same instance. Otherwise all points are
        // joined in stroke order, e.g. strokes of 3 and 2 points give one stroke of 5 points with
        // timestamps 0,0,0,1,1.
        if (bentGesture.getStrokesCount() > 1) {
            int numStrokes = 0;
            float[] sequence;
            // numStrokes counts x,y pairs, that is points, and serves only as the list capacity.
            for (GestureStroke eachStroke : bentGesture.getStrokes())
                numStrokes += eachStroke.points.length / 2;
            ArrayList<GesturePoint> flattenPoints = new ArrayList<>(numStrokes);
            for (int i = 0; i < bentGesture.getStrokesCount(); i++) {
                GestureStroke workingOn = bentGesture.getStrokes().get(i);
                // An odd trailing value in points is skipped.
                for (int idx = 0; idx + 1 < workingOn.points.length; idx += 2) {
                    sequence = workingOn.points;
                    flattenPoints.add(new GesturePoint(sequence[idx], sequence[idx + 1], i));
                }
            }
            // A new Gesture is returned; the argument is left unchanged.
            bentGesture = new Gesture();
            bentGesture.addStroke(new GestureStroke(flattenPoints));
        }
        return bentGesture;
    }

    /**
     * The payload type follows kind: 1 latch, 2 cache, 3 Hashtable, 5 GestureLibrary. Methods cast
     * payload without checking kind, so a wrong kind throws ClassCastException.
     */
    public int kind;

    public Object payload;

    /**
     * Loads the gesture library stored in the app's files.
     */
    public TaggedHolder(Context context, Object file) {
        // file is ignored and the library always comes from a fixed name in the files directory.
        // The result of load() is not checked, so an unreadable file leaves an empty library.
        kind = 5;
        GestureLibrary library = GestureLibraries.fromFile(app.util.AppUtils.resolveFile(
                context.getFilesDir(), "gstreu"));
        payload = library;
        library.load();
    }

    /**
     * resId is ignored; the library always comes from R.raw.sl.
     */
    public TaggedHolder(Context context, int resId) {
        kind = 5;
        GestureLibrary library = GestureLibraries.fromRawResource(context,
                R.raw.sl);
        payload = library;
        library.load();
    }

    /**
     * Returns whether the best prediction for the gesture has the given name
     * and a score above the given threshold.
     */
    public final boolean matchesGesture(Gesture newGesture, String name, float weights) {
        // Needs kind 5. Only the top prediction counts; the name must match exactly and the score
        // must be strictly above the threshold. Null or empty results give false.
        ArrayList suggestResults = ((GestureLibrary) payload).recognize(normalizeGesture(newGesture));
        boolean correct = false;
        if (suggestResults != null && !suggestResults.isEmpty()) {
            Prediction prediction = (Prediction) suggestResults.get(0);
            if (name.equals(prediction.name) && prediction.score > weights) {
                correct = true;
            }
        }
        return correct;
    }

}
