/*
 * Callback for single and double taps, each given the tapped view.
 */
package core.input.gesture;

import android.view.View;

/** Hears taps on an editor item. */
public interface TapListener {

    void onSingleTap(View view);

    void onDoubleTap(View view);
}
