/*
 * Stacks children vertically with one shared gap, taken from the layout's dimension attribute when
 * it is positive and otherwise from the theme's listPreferredItemPaddingStart. Every added child
 * gets the gap as its bottom margin. Only the child currently at index 0 also gets it as its top
 * margin.
 */
package lanroro.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import attrs.Styleables;

import raldezo.gesture.R;

import util.UiUtils;

public class LinearLayoutM extends LinearLayout
{
    public final int spacing;
    public final boolean applyToSides;

    public LinearLayoutM(@NonNull Context context, AttributeSet attrs) throws Exception
    {
        super(context, attrs);
        setOrientation(VERTICAL);

        try(TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LINEAR_LAYOUT_M)) {
            // A missing or non-positive dimension yields -1 or less here, so the theme value is
            // used.
            float space = a.getDimension(1, -1f);
            spacing = (int) ((space > 0) ? space : UiUtils.readDimension(context.obtainStyledAttributes(new int[]{(R.attr.listPreferredItemPaddingStart)})));
            applyToSides = a.getBoolean(0, false);
        }
    }

    @Override
    public final void onViewAdded(View child)
    {
        super.onViewAdded(child);

        LayoutParams params = (LayoutParams) child.getLayoutParams();
        params.bottomMargin = spacing;
        // children tagged "#na" keep their own side margins
        if (applyToSides && !"#na".equals(child.getTag()))
        {
            params.leftMargin = spacing;
            params.rightMargin = spacing;
        }

        // When a child is inserted at index 0, the old first child moves to index 1 and loses its
        // top gap, so the gap is not doubled.
        if (child == getChildAt(0))
        {
            params.topMargin = spacing;
            View v = getChildAt(1);
            if (v != null) ((LayoutParams)v.getLayoutParams()).topMargin = 0;
        } else params.topMargin = 0;
    }

    @Override
    public final void onViewRemoved(View child)
    {
        super.onViewRemoved(child);
        // Whichever child is now first regains the top gap, which covers removal of the previous
        // first child.
        View v = getChildAt(0);
        if (v != null) ((LayoutParams)v.getLayoutParams()).topMargin = spacing;
    }
}
