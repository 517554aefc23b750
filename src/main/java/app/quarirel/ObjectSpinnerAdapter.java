/*
 * An ArrayAdapter over arbitrary objects that uses the platform dropdown item layout, which shows
 * each object's toString, plus a selected field for callers.
 */
package app.quarirel;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ObjectSpinnerAdapter extends ArrayAdapter {
    
    public Object selected;
    
    public ObjectSpinnerAdapter(final Context context, final Object[] objects) {
        super(context, android.R.layout.simple_spinner_dropdown_item, objects);
    }
}
