/*
 * Describes a font by file path, weight and slant, so it can be stored as a small JSON object with
 * keys "f", "w" and "s" and later rebuilt into a Typeface. One constructor takes the fields from a
 * platform Font, the other from the JSON that serialize writes. The key names in both must stay
 * the same.
 */
package app.view;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A system font (Android 12 on) by its file, weight and slant.
 */
public final class SerializedFont extends FontProvider {

    public final String path;
    public final int weight;
    public final int slant;

    public SerializedFont(Font font) {
        path = font.getFile().getPath();
        weight = font.getStyle().getWeight();
        slant = font.getStyle().getSlant();
    }

    public SerializedFont(String json) throws JSONException {
        JSONObject value = new JSONObject(json);
        path = value.getString("f");
        weight = value.getInt("w");
        slant = value.getInt("s");
    }

    /**
     * In the run of one font file from upper down to just above lower, only the regular and the
     * bold weight stay, for their slants.
     */
    public static void removeUnsupportedWeights(int upper, int lower, ArrayList<Font> fonts) {
        // Walks downward so that removing index i never shifts the indices still to be visited.
        // upper is included and lower is not: upper 5 and lower 2 checks 5, 4 and 3.
        for (int i = upper; i > lower; i--) {
            int weight = fonts.get(i).getStyle().getWeight();
            if (weight != FontStyle.FONT_WEIGHT_NORMAL && weight != FontStyle.FONT_WEIGHT_BOLD) {
                fonts.remove(i);
            }
        }
    }

    @Override
    public String getDisplayName() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // For "/system/fonts/Sans.ttf", weight 700 and italic slant, this gives "Sans 700 italic";
        // an upright font gets no suffix.
        return (dot > 0 ? name.substring(0, dot) : name) + " " + weight
                + (slant == FontStyle.FONT_SLANT_ITALIC ? " italic" : "");
    }

    @Override
    public Typeface getTypeface() {
        try {
            // Rebuilds the font from its file on each call; an unreadable file gives the default
            // typeface instead of an error.
            Font font = new Font.Builder(new File(path)).setWeight(weight).setSlant(slant).build();
            return new Typeface.CustomFallbackBuilder(new FontFamily.Builder(font).build()).build();
        } catch (IOException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public String serialize() {
        try {
            // The keys match those the JSON constructor reads, and FontProvider.parse relies on
            // the output starting with '{'.
            return new JSONObject().put("f", path).put("w", weight).put("s", slant).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
