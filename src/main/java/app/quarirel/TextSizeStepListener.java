package app.quarirel;

import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

/**
 * Steps the preview text size by 1 px; type 0 steps down, any other type steps up.
 */
public final class TextSizeStepListener implements View.OnClickListener {
    
    public final int type;
    public final ClockFragment.TextSizeDialog holder;
    public final EditText input;
    public final ClockFragment owner;
    
    public TextSizeStepListener(ClockFragment.TextSizeDialog holder, EditText input, ClockFragment owner, int type) {
        this.type = type;
        this.holder = holder;
        this.input = input;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                final float subtracted = holder.sizeView.getTextSize() - 1.0f;
                // A step that would take the size below 1 px, the least that can be typed, is
                // ignored.
                if (subtracted >= 1.0f) {
                    // getTextSize returns pixels, so the new size is set in pixels too.
                    holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtracted);
                    owner.dirty = true;
                    // The field shows the rounded size, so 24.6 px appears as 25.
                    // Clearing and then appending leaves the cursor after the new value.
                    input.setText(null);
                    input.append(String.valueOf(Math.round(subtracted)));
                }
                break;
            default:
                final float added = holder.sizeView.getTextSize() + 1.0f;
                if (added <= 9999.0f) {
                    holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, added);
                    owner.dirty = true;
                    input.setText(null);
                    input.append(String.valueOf(Math.round(added)));
                }
                break;
        }
    }
    
}
