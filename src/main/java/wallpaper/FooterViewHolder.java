/*
 * Holds the footer's item view and caches its status TextView, so binding can set the message
 * without searching the view tree each time.
 */
package wallpaper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import raldezo.gesture.R;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public final TextView statusText;

    public FooterViewHolder(View view) {
        super(view);
        this.statusText = view.findViewById(R.id.text2);
    }
}
