/*
 * Each navigation replaces whatever fragment sits in R.id.fragments and tags it with
 * DialogBuilder's back-stack name; replace first attaches arguments through
 * DialogBuilder.withArgs.
 */
package util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.DialogBuilder;

import raldezo.gesture.R;

/**
 * Swaps the screen in an activity's R.id.fragments container without a back-stack entry.
 */
public final class Navigator {

    public final FragmentActivity activity;

    public Navigator(FragmentActivity activity) {
        this.activity = activity;
    }

    public static Fragment withArgs(Fragment fragment, Object... args) {
        return DialogBuilder.withArgs(fragment, args);
    }

    /** The first screen of an activity. */
    public static void start(FragmentActivity activity, Fragment fragment) {
        // There is no addToBackStack, so Back does not return to the replaced screen, and commit
        // carries out the swap later on the main thread.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments, fragment, DialogBuilder.getBackStackName(fragment)).commit();
    }

    public void replace(Fragment fragment, Object... args) {
        start(activity, withArgs(fragment, args));
    }
}
