/*
 * Supplies InputState with the read-images permission, as AppUtils gives it, and a request code,
 * for the intruder photos screen.
 */
package intruder;

import android.view.View;

import app.util.AppUtils;

import state.InputState;

/**
 * Reading images, which the photos need from Android 11.
 */
public final class ReadImagesPermissionRequest extends InputState {

    public ReadImagesPermissionRequest(IntruderPhotosFragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public String getPermission() {
        return AppUtils.getReadImagesPermission();
    }

    @Override
    public int getRequestCode() {
        // This is 3, so it differs from WritePermissionRequest's 2 and the 1 that
        // IntruderClickListener uses.
        return 3;
    }
}
