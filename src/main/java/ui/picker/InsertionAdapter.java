package ui.picker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter which inserts items of its own view type among the items of an
 * inner adapter.
 */
public abstract class InsertionAdapter extends RecyclerView.Adapter
{
    public final RecyclerView.Adapter innerAdapter;
    public final int extraViewType;
    public Insertion insertions;

    /**
     * @param insertions   {@link Insertion} which inserts into the adapter items.
     * @param innerAdapter Actual adapter, to which the calculated positions from
     *                     {@link #insertions} will be passed as arguments of methods.
     */
    public InsertionAdapter(Insertion insertions, RecyclerView.Adapter innerAdapter)
    {
        super();
        this.insertions = insertions;
        this.innerAdapter = innerAdapter;
        // One above a nested InsertionAdapter's extra type, or above the inner type at position 0.
        // This keeps stacked adapters distinct. No inner item may use the resulting type.
        int extraViewType = (innerAdapter instanceof InsertionAdapter adapter)
                ? adapter.extraViewType
                : innerAdapter.getItemViewType(0);
        this.extraViewType = ++extraViewType;
    }

    /**
     * A null model makes every position pass through to the inner adapter unchanged.
     */
    public boolean hasInsertions()
    {
        return insertions != null;
    }

    // Implementations of RecyclerView.Adapter
    @Override
    public final int getItemCount()
    {
        int count = innerAdapter.getItemCount();
        if (hasInsertions())
        {
            // The total is inner items plus insertions; the grid example with 6 inner items gives
            // 7.
            count += insertions.countInsertedUpTo(count);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Inserted positions are filtered first, so here toInnerPosition only sees positions that
        // hold inner items.
        if (hasInsertions() && insertions.isInserted(position))
        {
            return extraViewType;
        }
        return innerAdapter.getItemViewType(toInnerPosition(position));
    }

    public final int toInnerPosition(int position)
    {
        if (hasInsertions())
        {
            position -= insertions.countInsertedBefore(position);
        }
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatch goes by the holder's view type, not by the position.
        if (holder.getItemViewType() == extraViewType)
        {
            onBindExtraViewHolder(holder);
        }
        else
        {
            innerAdapter.onBindViewHolder(holder, toInnerPosition(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == extraViewType)
        {
            return onCreateExtraViewHolder(parent);
        }
        // Every other view type goes to the inner adapter unchanged.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                       List payloads)
    {
        if (holder.getItemViewType() == extraViewType)
        {
            // Partial payload updates are dropped for extra holders; only a full bind with empty
            // payloads rebinds them.
            if (payloads.isEmpty())
            {
                onBindExtraViewHolder(holder);
            }
        }
        else
        {
            innerAdapter.onBindViewHolder(holder,
                    toInnerPosition(position), payloads);
        }
    }

    /**
     * Callback which returns inserted holder.
     */
    public abstract RecyclerView.ViewHolder onCreateExtraViewHolder(ViewGroup parent);

    /**
     * Callback which binds extra holder created from
     * {@link #onCreateExtraViewHolder(ViewGroup)}.
     */
    public abstract void onBindExtraViewHolder(RecyclerView.ViewHolder holder);
}
