/*
 * Base of the two font kinds, SerializedFont and SystemFontFile, which parse tells apart by their
 * stored text. Equality and hashing both go through serialize, so two providers match exactly when
 * they store the same way.
 */
package app.view;

import android.graphics.Typeface;

/**
 * A font that the clock's texts can take, and how the clock style keeps it.
 */
public abstract class FontProvider {

    public abstract String getDisplayName();

    public abstract Typeface getTypeface();

    /** The font as the clock style keeps it. */
    public abstract String serialize();

    /** A font that serialize wrote, or null when it is no longer there. */
    public static FontProvider parse(String value) {
        try {
            // JSON written by SerializedFont.serialize starts with '{'; anything else is taken as
            // a bare file name. A null value or broken JSON ends in the catch and gives null.
            return value.startsWith("{") ? new SerializedFont(value) : new SystemFontFile(value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FontProvider && serialize().equals(((FontProvider) other).serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
