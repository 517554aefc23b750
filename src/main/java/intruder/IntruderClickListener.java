/*
 * Handles the two buttons of the intruder intro screen; the kind chosen when the listener is built
 * decides which action runs.
 */
package intruder;

import android.view.View;

import app.util.DialogBuilder;

import prefs.AppSettings;

import raldezo.intruder.IntruderUtils;

/**
 * The intruder intro's buttons: 0 turns the feature on and asks for its permissions, 1 opens
 * the photos.
 */
public final class IntruderClickListener implements View.OnClickListener {

    public final IntruderFragment fragment;
    public final int kind;

    public IntruderClickListener(IntruderFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 saves "ir" as on, then asks under request code 1 for the permissions
        // IntruderUtils lists. Any other kind opens the photos screen.
        if (kind == 0) {
            AppSettings.putBoolean("ir", true);
            fragment.requestPermissions(IntruderUtils.getRequiredPermissions(), 1);
        } else {
            new DialogBuilder(fragment, 17).show(false, new IntruderPhotosFragment());
        }
    }
}
