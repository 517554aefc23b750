/*
 * Turns stored font family names into typefaces and declares the callback for a picked font.
 */
package core.widget.editor;

import android.content.Context;
import android.graphics.Typeface;

/** Typefaces by family name, as the editor keeps them ("time_font", "date_font", "msg_font"). */
public final class Fonts {

    public interface OnFontPickedListener {
        void onFontPicked(int screenId, String fontName);
    }

    public static Typeface getTypeface(Context context, String fontName) {
        // The style is always normal here.
        return Typeface.create(fontName, Typeface.NORMAL);
    }

    /** The stored font, or the family named by defaultRes in the given style. */
    public static Typeface loadTypeface(Context context, String fontName, int defaultRes, int style) {
        // A stored name always comes back in normal style; only the fallback family takes the
        // given style.
        return fontName != null ? getTypeface(context, fontName)
                : Typeface.create(context.getString(defaultRes), style);
    }
}
