/*
 * Handles a toolbar navigation click for the given fragment, acting by kind.
 */
package intruder;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.DialogBuilder;

/**
 * The navigation button of a screen's toolbar: kind 1 closes the screen.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final Fragment fragment;
    public final int kind;

    public ToolbarClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only kind 1 does anything: it closes the fragment through DialogBuilder. Any other kind
        // ignores the click.
        if (kind == 1)
            DialogBuilder.close(fragment);
    }
}
