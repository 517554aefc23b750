/*
 * Toggles a translucent white background on a view; turning it off sets a transparent background
 * and replaces any earlier one.
 */
package core.widget.editor;

import android.view.View;

/** Marks the item that is being dragged in the editor. */
public final class DragHighlight {

    public static void setActive(View view, boolean active) {
        view.setBackgroundColor(active ? 0x44FFFFFF : 0);
    }
}
