/*
 * Sets "edit_help_shown" in the "ui" settings when any button of the editor's help dialog is
 * pressed.
 */
package core.widget.editor;

import android.content.Context;
import android.content.DialogInterface;

import lib.config.core.prefs.Prefs;

/** Closing the editor's help keeps it from opening again. */
public final class HelpDismissListener implements DialogInterface.OnClickListener {

    private final Context context;

    public HelpDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply saves in the background, so the dialog closes without waiting on the disk.
        Prefs.getPrefs(context, "ui").edit().putBoolean("edit_help_shown", true).apply();
    }
}
