/*
 * Holds a grid cell's view and the image view found inside it.
 */
package intruder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import raldezo.gesture.R;

/**
 * A photo cell: its R.id.image shows the photo.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;

    public BaseViewHolder(View view) {
        super(view);
        // This is null when the cell's view has no R.id.image, and ItemListAdapter then skips
        // loading.
        image = view.findViewById(R.id.image);
    }
}
