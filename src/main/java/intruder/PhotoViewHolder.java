/*
 * Item holder that also keeps the check box PhotoListAdapter shows and ticks during selection
 * mode.
 */
package intruder;

import android.view.View;
import android.widget.CheckBox;

import raldezo.gesture.R;

public final class PhotoViewHolder extends BaseViewHolder {

    public final CheckBox checkBox;

    public PhotoViewHolder(View view) {
        super(view);
        this.checkBox = view.findViewById(R.id.check);
    }

}
