package ui.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ViewHolder} of a row that the adapter fills itself.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder
{
    public PlaceholderViewHolder(View itemView)
    {
        super(itemView);
    }

}
