/*
 * Opens one of three dialogs from the clock options dialog, chosen by type: 0 opens the color
 * picker, 1 the text size dialog and any other value the font picker. Each passes the id of the
 * button currently checked in the group. MaterialButtonToggleGroup reports View.NO_ID when no
 * button is checked.
 */
package app.quarirel;

import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleClickListener implements View.OnClickListener {
    
    public final int type;
    public final ClockFragment.ClockOptionsDialog owner;
    public final MaterialButtonToggleGroup group;
    
    public ToggleClickListener(ClockFragment.ClockOptionsDialog owner, MaterialButtonToggleGroup group, int type) {
        this.type = type;
        this.owner = owner;
        this.group = group;
    }
    
    @Override
    public final void onClick(View ignored) {
        switch (type) {
            case 0:
                final ClockFragment.ClockOptionsDialog dialog = owner;
                dialog.showDialogOfClass(ClockFragment.ColorPickerDialog.class, group.getCheckedButtonId());
                break;
            case 1:
                final ClockFragment.ClockOptionsDialog dialog2 = owner;
                final int checkedButtonId = group.getCheckedButtonId();
                dialog2.showDialogOfClass(ClockFragment.TextSizeDialog.class, checkedButtonId);
                break;
            default:
                final ClockFragment.ClockOptionsDialog dialog3 = owner;
                dialog3.showDialogOfClass(ClockFragment.FontPickerDialog.class, group.getCheckedButtonId());
                break;
        }
    }
}
