/*
 * Keeps a line limit outside the base flexbox, which is told it has none, and trims the flex lines
 * down to that limit whenever they are read.
 */
package raldezo.wallpaper.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexLine;

import java.util.List;

public class FlexBoxLayout extends FlexboxLayout {

    public int maxLines = -1;

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Reads the attribute value before the base limit is cleared; the overridden setter stores
        // it in maxLines.
        setMaxLine(super.getMaxLine());
        super.setMaxLine(-1);
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> lines = super.getFlexLinesInternal();
        final int numLines = lines.size();
        if (maxLines > 0 && numLines > maxLines) {
            lines.subList(maxLines, numLines).clear();
        }
        return lines;
    }

    /**
     * 最大只能返回-1，请使用{@link #getMaxLines()}方法
     */
    @Override
    @Deprecated
    public int getMaxLine() {
        return -1;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setMaxLine(int maxLine) {
        this.maxLines = maxLine;
    }
}
