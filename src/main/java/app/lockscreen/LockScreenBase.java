/*
 * Wraps the root view group a lock screen lives in; context and view lookups go through it. The
 * screen-off, screen-on and recycle hooks do nothing unless a subclass overrides them.
 */
package app.lockscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A lock screen drawn in a root view that the lock manager puts over everything else.
 */
public abstract class LockScreenBase {

    private final ViewGroup root;
    public final boolean enabled;

    public LockScreenBase(ViewGroup root, boolean enabled) {
        this.root = root;
        this.enabled = enabled;
    }

    public Context getContext() {
        return root.getContext();
    }

    public ViewGroup getRootView() {
        return root;
    }

    public <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    /** Gives every text of the group a soft dark shadow, readable on any wallpaper. */
    public void setShadowLayer(ViewGroup group) {
        // The radius scales with density, so 2 × 3.0 gives 6 px on a 3x screen. The color is black
        // at alpha 0x88, and nested groups are walked recursively so deep texts get the shadow
        // too.
        float radius = 2f * group.getResources().getDisplayMetrics().density;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setShadowLayer(radius, 0f, 0f, 0x88000000);
            } else if (child instanceof ViewGroup) {
                setShadowLayer((ViewGroup) child);
            }
        }
    }

    public void onScreenOff() {
    }

    public void onScreenOn() {
    }

    /** The lock is taken down; userUnlocked tells an unlock from a hide. */
    public void recycle(boolean userUnlocked) {
    }
}
