/*
 * Names a font by its file name alone; the stored form is that name, and the typeface is loaded
 * from the system font directory.
 */
package app.view;

import android.graphics.Typeface;

/**
 * A font file in /system/fonts.
 */
public final class SystemFontFile extends FontProvider {

    public final String name;

    public SystemFontFile(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        int dot = name.lastIndexOf('.');
        // "Serif.ttf" shows as "Serif"; a name without a dot, or one starting with a dot, stays
        // whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.createFromFile("/system/fonts/" + name);
    }

    @Override
    public String serialize() {
        return name;
    }
}
