/*
 * Stacks children vertically with an even gap taken from the theme's list item start padding.
 * Every child gets that gap below it, and only the current first child also gets it above.
 */
package lanroro.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import raldezo.gesture.R;

import app.util.AppUtils;

public class LinearLayoutEVM extends LinearLayout {
    public final int spacing;
    public LinearLayoutEVM(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        spacing = (int) AppUtils.getThemeDimension(context, R.attr.listPreferredItemPaddingStart);
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);

        ((LayoutParams) child.getLayoutParams()).bottomMargin = spacing;

        if (child == getChildAt(0)) {
            ((LayoutParams) child.getLayoutParams()).topMargin = spacing;

            if (getChildCount() >= 2) {
                ((LayoutParams) getChildAt(1).getLayoutParams()).topMargin = 0;
            }
        }
    }


    @Override
    public final void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (getChildCount() > 0) {
            ((LayoutParams) getChildAt(0).getLayoutParams()).topMargin = spacing;
        }
    }
}
