package androidx.recyclerview.widget;

import android.view.View;

import intruder.IntruderPhotosFragment;

/**
 * The app's own observer (not RecyclerView's API): the intruder photos screen shows its empty
 * text while the list has nothing in it.
 */
public final class c1_2 extends RecyclerView.AdapterDataObserver {

    public final IntruderPhotosFragment fragment;

    public c1_2(IntruderPhotosFragment fragment) {
        this.fragment = fragment;
    }

    public void a() {
        RecyclerView list = fragment.recyclerView;
        View empty = fragment.emptyView;
        if (list == null || empty == null || list.getAdapter() == null)
            return;
        empty.setVisibility(list.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChanged() {
        a();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        a();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        a();
    }
}
