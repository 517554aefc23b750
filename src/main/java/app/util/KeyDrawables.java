/*
 * Holds a key's two background drawables, read from the first two entries of an array.
 */
package app.util;

import android.graphics.drawable.Drawable;

/**
 * A key's normal (first) and pressed (second) backgrounds.
 */
public final class KeyDrawables {

    public final Drawable first;
    public final Drawable second;

    /**
     * The array needs at least two entries; any later ones are ignored.
     */
    public KeyDrawables(Drawable[] drawables) {
        first = drawables[0];
        second = drawables[1];
    }
}
