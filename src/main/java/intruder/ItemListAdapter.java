/*
 * Binds a list of image file paths to cells through Picasso. Subclasses only create the views, and
 * every view holder they return must be a BaseViewHolder for the cast in binding.
 */
package intruder;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * A grid of photo files, paths newest first. Without paths it shows a row of empty cells.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List paths;

    public ItemListAdapter(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        // A null list gives 4 cells, which bind with no image, so the grid shows placeholders
        // rather than nothing.
        return paths != null ? paths.size() : 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        BaseViewHolder cell = (BaseViewHolder) holder;
        if (paths != null && cell.image != null) {
            // fit waits for the image view's measured size and loads at that size, and centerCrop
            // fills the view, trimming what overflows.
            Picasso.get().load(new File((String) paths.get(position))).fit().centerCrop().into(cell.image);
        }
    }
}
