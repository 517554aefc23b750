/*
 * Spaces vertical children evenly by giving each a bottom margin of the theme spacing and the
 * current first child a matching top margin, moving it as children are added or removed.
 */
package lanroro.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import raldezo.gesture.R;

import app.util.AppUtils;

/**
 * Vertical layout that puts the same spacing above the first child and below every child.
 */
public class EqualSpaceLinearLayout extends LinearLayout {

    public final int itemSpacing;

    public EqualSpaceLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // The cast truncates the theme dimension to whole pixels.
        itemSpacing = (int) AppUtils.getThemeDimension(context, R.attr.listPreferredItemPaddingStart);
    }

    @Override
    public final void onViewAdded(final View child) {
        super.onViewAdded(child);
        int hm = itemSpacing;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.bottomMargin = hm;

        // An insert at index 0 takes the top margin from the old first child, now at index 1, so
        // only one gap sits between them.
        if (child == getChildAt(0)) {
            lp.topMargin = hm;
            if (getChildCount() >= 2) {
                LayoutParams lp1 = (LayoutParams) getChildAt(1).getLayoutParams();
                lp1.topMargin = 0;
            }
        }
    }

    @Override
    public final void onViewRemoved(final View child) {
        super.onViewRemoved(child);

        // The new first child, if any, regains the top margin.
        if (getChildCount() > 0) {
            int hm = itemSpacing;
            LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
            lp.topMargin = hm;
        }
    }

}
