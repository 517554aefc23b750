/*
 * Adapter with no backing list that inflates ippi items into plain BaseViewHolder instances;
 * everything besides view creation comes from ItemListAdapter, which receives null.
 */
package intruder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import raldezo.gesture.R;

public final class PlaceholderListAdapter extends ItemListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ippi, parent, false));
    }

    protected PlaceholderListAdapter() {
        super(null);
    }

}
