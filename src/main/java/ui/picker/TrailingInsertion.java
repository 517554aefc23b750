/*
 * Insertion that adds one extra element after every item of the given adapter. Nothing comes
 * before any position, and one element is counted once there is at least one item.
 */
package ui.picker;

import androidx.recyclerview.widget.RecyclerView;

import wallpaper.PhotoAdapter;

/**
 * An {@link Insertion} model which appends its inserted element after all
 * the adapter elements.
 */
public final class TrailingInsertion implements Insertion
{
    public final RecyclerView.Adapter adapter;

    public TrailingInsertion(PhotoAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int toAdapterPosition(int innerPosition)
    {
        // Every inner position maps to the same place. With 5 items the extra element sits at
        // position 5.
        return adapter.getItemCount();
    }

    @Override
    public int countInsertedBefore(int adapterPosition)
    {
        return 0;
    }

    @Override
    public int countInsertedUpTo(int innerPosition)
    {
        // An empty inner list gets no trailing element, so an empty list shows nothing extra.
        return (innerPosition > 0) ? 1 : 0;
    }

    @Override
    public boolean isInserted(int adapterPosition)
    {
        return adapterPosition == adapter.getItemCount();
    }
}
