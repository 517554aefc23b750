/*
 * Puts a ColorPicker, set to the starting colour, in an alert dialog with OK and Cancel.
 */
package raldezo.material.preference;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import lanroro.base.ColorPicker;

/** The program's colour picker in a dialog; OK hands the colour to colorChangeListener. */
public class ColorPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Assigned by the caller after construction; while it is null, OK only closes the dialog.
     */
    public OnColorChangedListener colorChangeListener;
    private final ColorPicker picker;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        picker = new ColorPicker(context, null);
        picker.setColor(color);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        // Cancel has no listener, so onClick only ever runs for OK and need not check which; both
        // buttons close the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (colorChangeListener != null)
            colorChangeListener.onColorChanged(picker.getColor());
    }
}
