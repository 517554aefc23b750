/*
 * Flexbox layout that keeps its own line cap: setMaxLine only records it, and getFlexLinesInternal
 * drops lines past it from the list the base layout computes.
 */
package raldezo.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class FlexBoxLayout extends FlexboxLayout{
    public int maxLineCount = -1;
    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0);

        // Keep the limit here and let the base layout compute every line; extra lines are trimmed below.
        setMaxLine(super.getMaxLine());
        super.setMaxLine(-1);
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> lines = super.getFlexLinesInternal();
        final int size = lines.size();
        // A cap of 2 with 5 lines removes indexes 2 to 4; a cap of zero or less keeps all.
        if(maxLineCount >0 && size >maxLineCount){
            lines.subList(maxLineCount, size).clear();
        }
        return lines;
    }

    @Override
    @Deprecated
    public int getMaxLine() {
        // Reports no limit even while a cap is stored.
        return -1;
    }

    public int getMaxLines(){
        return maxLineCount;
    }

    @Override
    public void setMaxLine(int maxLine) {
        this.maxLineCount = maxLine;
    }
}
