/*
 * Subclasses name a permission and a request code. update checks the permission and either tells
 * the host that it is granted or keeps one indefinite bar on screen, whose action asks the
 * fragment for the permission.
 */
package state;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppUtils;

import intruder.SelectionHost;

import raldezo.gesture.R;

/**
 * A permission that a screen waits for: it asks for it from a bar at the bottom and tells the
 * screen once it is granted.
 */
public abstract class InputState {

    /**
     * host is stored as an Object, but update casts it to both Fragment and SelectionHost, so it
     * must be a fragment that implements SelectionHost.
     */
    public final Object host;
    public final View view;
    private Snackbar bar;

    public InputState(Fragment host, View view) {
        this.host = host;
        this.view = view;
    }

    public abstract String getPermission();

    public abstract int getRequestCode();

    /** Checks the permission again: granted tells the host, else the request bar shows. */
    public void update() {
        Fragment fragment = (Fragment) host;
        if (AppUtils.isPermissionGranted(fragment.requireContext(), getPermission())) {
            if (bar != null)
                bar.dismiss();
            ((SelectionHost) host).onPermissionGranted();
        } else if (bar == null || !bar.isShown()) {
            // Only a missing or hidden bar is rebuilt, so repeated updates do not stack bars; each
            // granted update calls onPermissionGranted again.
            bar = Snackbar.make(view, R.string.irq, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.gok, v -> fragment.requestPermissions(
                            new String[]{getPermission()}, getRequestCode()));
            bar.show();
        }
    }
}
