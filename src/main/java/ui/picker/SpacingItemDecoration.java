/*
 * Sets the RecyclerView's padding once in the constructor and then adds spacing around each item.
 * Mode 0 spaces items on all four sides and lets rows of a nonzero view type span the full width.
 * Every other mode adds only top and bottom spacing.
 */
package ui.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} that configures the margin/paddings of the
 * {@link RecyclerView} and its items.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    public final int mode;
    public final int spacing;

    public SpacingItemDecoration(RecyclerView parent, int spacing, int mode)
    {
        this.mode = mode;
        this.spacing = spacing;

        // Mode 1 pads only the top and bottom; every other mode pads all four sides.
        if (mode != 1)
            parent.setPadding(spacing, spacing, spacing, spacing);
        else
            parent.setPadding(0, spacing, 0, spacing);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        switch (mode)
        {
        // Each item gets spacing on every side, so two neighbors end up 2 × spacing apart. For
        // example, with spacing 8 they are 16 apart.
        case 0:
            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.right = spacing;
            outRect.left = spacing;
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Items of other view types stretch over the parent's side padding.
            if (parent.getAdapter().getItemViewType(
                    holder != null ? holder.getAbsoluteAdapterPosition() : -1)
                    != 0)
            {
                // Negative offsets equal to the padding cancel it, so the item reaches both side
                // edges of the RecyclerView.
                outRect.left = -parent.getPaddingLeft();
                outRect.right = -parent.getPaddingRight();
            }
            break;

        // Covers mode 1 and any other value. Only vertical gaps are added, and side padding stays
        // as the constructor set it.
        default:
            outRect.top = spacing;
            outRect.bottom = spacing;
            break;
        }
    }
}
