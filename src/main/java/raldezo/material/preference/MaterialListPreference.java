/*
 * Shows a list preference's choices in an AppCompat single-choice dialog and saves the tapped
 * entry value at once, with no OK step. onClick opens the dialog only when none is showing. A row
 * tap dismisses the dialog and saves through setValue. onDismiss clears the held dialog so the
 * next click builds a new one.
 */
package raldezo.material.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

/**
 * 自定义列表Preference
 */
public class MaterialListPreference extends ListPreference
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private Dialog dialog;

    public MaterialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before Honeycomb the preference row's widget layout is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            setWidgetLayoutResource(0);

    }

    @Override
    protected void onClick() {
        // This guard keeps repeated clicks from stacking a second dialog over one that is still
        // showing.
        if (dialog == null || !dialog.isShowing()) {
            // findIndexOfValue returns -1 when the stored value is not among the entry values, and
            // then no row starts checked.
            dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getDialogTitle())
                    .setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()), this)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the value is checked, so a refused value still closes it.
        dialog.dismiss();
        // which is the tapped row, so entries and entry values must line up index for index. A
        // change listener may refuse the value.
        String val = getEntryValues()[which].toString();
        if (callChangeListener(val))
            setValue(val);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the reference lets the guard in onClick build a new dialog on the next click.
        this.dialog = null;
    }
}
