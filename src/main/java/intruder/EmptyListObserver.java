/*
 * Keeps the intruder photos screen's empty view in step with its list. Each data change that can
 * alter the item count reads the fragment's list and empty view, and shows the empty view only at
 * zero items.
 */
package intruder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's own observer: the intruder photos screen shows its empty text while the list has
 * nothing in it.
 */
public final class EmptyListObserver extends RecyclerView.AdapterDataObserver {

    public final IntruderPhotosFragment fragment;

    public EmptyListObserver(IntruderPhotosFragment fragment) {
        this.fragment = fragment;
    }

    public void updateEmptyView() {
        RecyclerView list = fragment.recyclerView;
        View empty = fragment.emptyView;
        // If any of these is missing, for example before the views exist, the empty view is left
        // as it is.
        if (list == null || empty == null || list.getAdapter() == null)
            return;
        empty.setVisibility(list.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only whole changes, inserts and removals are handled. Range changes and moves keep the
     * count, so they cannot change the empty view.
     */
    @Override
    public void onChanged() {
        updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        updateEmptyView();
    }
}
