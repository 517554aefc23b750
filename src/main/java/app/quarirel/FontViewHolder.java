/*
 * Holds a font row's two text views, taken by position from the row's ViewGroup. Child 0 is the
 * preview title and child 1 the font name subtitle, so the row layout must keep that order.
 */
package app.quarirel;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FontViewHolder extends RecyclerView.ViewHolder {
    
    public final TextView title;
    public final TextView subtitle;
    
    public FontViewHolder(ViewGroup itemFont) {
        super(itemFont);
        this.title = (TextView) itemFont.getChildAt(0);
        this.subtitle = (TextView) itemFont.getChildAt(1);
    }
}
