/*
 * Supplies InputState with the write external storage permission and request code 2 for the
 * intruder photos screen.
 */
package intruder;

import android.view.View;

import state.InputState;

/**
 * Storage access, which the photos need before Android 11.
 */
public final class WritePermissionRequest extends InputState {

    public WritePermissionRequest(IntruderPhotosFragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public String getPermission() {
        return "android.permission.WRITE_EXTERNAL_STORAGE";
    }

    @Override
    public int getRequestCode() {
        return 2;
    }
}
