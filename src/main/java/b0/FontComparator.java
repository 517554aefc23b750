/*
 * Orders either strings or platform Font objects, depending on kind; any kind other than 5 casts
 * both arguments to Font.
 */
package b0;

import android.graphics.fonts.Font;

import java.util.Comparator;

/**
 * The order of the font list: kind 6 sorts fonts by file, weight and slant; kind 5 sorts file
 * names, ignoring case.
 */
public final class FontComparator implements Comparator<Object> {

    public final int kind;
    public final int flags;

    public FontComparator(int kind, int flags) {
        this.kind = kind;
        this.flags = flags;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 5)
            return ((String) a).compareToIgnoreCase((String) b);
        Font x = (Font) a;
        Font y = (Font) b;
        // Sorts by path first, so all styles of one file sit together. Weight then sorts
        // ascending, then slant, so weight 400 upright comes before 400 italic and both come
        // before 700.
        int order = x.getFile().getPath().compareTo(y.getFile().getPath());
        if (order == 0)
            order = Integer.compare(x.getStyle().getWeight(), y.getStyle().getWeight());
        if (order == 0)
            order = Integer.compare(x.getStyle().getSlant(), y.getStyle().getSlant());
        return order;
    }
}
