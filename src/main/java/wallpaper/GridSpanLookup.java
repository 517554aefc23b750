package wallpaper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final RecyclerView recyclerView;

    public GridSpanLookup(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The adapter must be set before spans are queried; otherwise getAdapter() returns null and
     * this throws.
     */
    @Override
    public final int getSpanSize(int position) {
        // Items of view type 0 take one span, all others take three
        int viewType = recyclerView.getAdapter().getItemViewType(position);
        return viewType != 0 ? 3 : 1;
    }
}
