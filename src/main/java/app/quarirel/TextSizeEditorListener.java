/*
 * Applies a size typed into the text size dialog's field when the keyboard's Done action fires. It
 * sets the size in pixels on the dialog's size view and marks the owner dirty.
 */
package app.quarirel;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppUtils;

public final class TextSizeEditorListener implements TextView.OnEditorActionListener {
    
    public final ClockFragment.TextSizeDialog holder;
    public final ClockFragment owner;
    
    public TextSizeEditorListener(ClockFragment.TextSizeDialog holder, ClockFragment owner) {
        this.holder = holder;
        this.owner = owner;
    }
    
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final ClockFragment.TextSizeDialog holder = this.holder;
        
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                // Values below 1 are raised to 1, so 0.5 becomes 1 px.
                final float modifiedValue = Math.max(1.0f, Float.parseFloat(v.getText().toString()));
                holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, modifiedValue);
                
                owner.dirty = true;
                
            } catch (final Exception ex) {
                // Empty or non-numeric input fails to parse and is reported as a toast, leaving
                // the size unchanged.
                AppUtils.showToast(v.getContext(), ex.getMessage());
            }
            // Done is consumed whether or not parsing succeeded; any other action returns false so
            // that default handling runs.
            return true;
        }
        
        return false;
    }
}
