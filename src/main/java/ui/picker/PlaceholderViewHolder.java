package ui.picker;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ViewHolder} without an item view.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Protected in a final class, so only this package can call it.
     */
    protected PlaceholderViewHolder()
    {
        super(null);
    }

}
