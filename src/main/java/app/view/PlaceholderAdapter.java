/*
 * Supplies a fixed number of blank views to a RecyclerView; nothing is bound, so every page looks
 * the same.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty, see-through pages for the lock screen's swipe pager; the lock's content lies beneath.
 */
public final class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on each getItemCount call; after a change, the adapter must be notified before the
     * pager sees it.
     */
    public int pageCount = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View page = new View(parent.getContext());
        // -1 is MATCH_PARENT, so each page fills the pager.
        page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
