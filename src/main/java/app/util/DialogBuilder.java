/*
 * Puts screens into the activity's R.id.fragments container through fragment transactions and
 * removes them by popping the back stack to a screen's name. show uses the getBackStackName string
 * as both the fragment tag and the back-stack entry name, which lets close pop by the fragment's
 * tag. A weakly held registered activity lets close work for a fragment that has lost its own.
 */
package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import raldezo.gesture.R;

import util.Config;

/**
 * Shows the app's screens, each a fragment in the activity's R.id.fragments container with a
 * back-stack entry named "<class>@<id>", and reads and writes their arguments.
 */
public final class DialogBuilder {

    /**
     * This is weak so that keeping it here doesn't hold a finished activity in memory; get()
     * returns null once the activity is collected.
     */
    private static WeakReference<FragmentActivity> registered = new WeakReference<>(null);

    public final FragmentActivity activity;
    public final int gravity;

    public DialogBuilder(FragmentActivity activity) {
        this.activity = activity;
        this.gravity = 0;
    }

    public DialogBuilder(Fragment fragment, int gravity) {
        this.activity = fragment.requireActivity();
        this.gravity = gravity;
    }

    public static void registerActivity(FragmentActivity activity) {
        registered = new WeakReference<>(activity);
    }

    /**
     * Shows the fragment on top of the current screen. As a new root, the fragment replaces
     * every screen, so Back leaves the activity from it.
     */
    public void show(boolean newRoot, Fragment fragment, Object... args) {
        withArgs(fragment, args);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Popping up to the first entry inclusive clears the whole back stack; for example, with
        // entries A, B and C, popping A's id removes all three.
        if (newRoot && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        String name = getBackStackName(fragment);
        FragmentTransaction transaction = manager.beginTransaction();
        int[] animations = Config.animations;
        if (animations != null) {
            // Config.animations must hold at least four ids, taken in order as enter, exit,
            // pop-enter and pop-exit.
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        }
        // The tag equals the back-stack name, which is the name close later pops by.
        transaction.replace(R.id.fragments, fragment, name);
        if (!newRoot) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    /** Closes the screen of the fragment and every screen above it. */
    public static void close(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            activity = registered.get();
        }
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment screen = fragment;
        // Nested fragments have no entry in this back stack, so the outermost parent's tag is the
        // one to pop.
        while (screen.getParentFragment() != null) {
            screen = screen.getParentFragment();
        }
        if (manager.getBackStackEntryCount() == 0) {
            activity.finish();
        } else {
            // Popping by name inclusive removes that entry and every one above it; for example, a
            // stack of A, B and C closed from B leaves only A.
            manager.popBackStack(screen.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Stores key/value pairs as the fragment's arguments and returns the fragment. */
    public static Fragment withArgs(Fragment fragment, Object... args) {
        // args is read as key, value pairs, and a trailing key without a value is ignored; for
        // example, ("a", 1, "b") stores only a=1. Each key must be a String or the cast throws
        // ClassCastException.
        for (int i = 0; i + 1 < args.length; i += 2) {
            putArgument(fragment, (String) args[i], args[i + 1]);
        }
        return fragment;
    }

    public static Object getArgument(Fragment fragment, String key, Object defaultValue) {
        Bundle arguments = fragment.getArguments();
        Object value = arguments != null ? arguments.get(key) : null;
        return value != null ? value : defaultValue;
    }

    public static void putArgument(Fragment fragment, String key, Object value) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        // The types are checked in this order. Anything else, including null, goes through
        // putSerializable, and a non-Serializable object throws ClassCastException at the cast.
        if (value instanceof CharSequence) {
            arguments.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Integer) {
            arguments.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            arguments.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            arguments.putLong(key, (Long) value);
        } else {
            arguments.putSerializable(key, (Serializable) value);
        }
    }

    /** The back-stack name and tag of a screen: its class name, '@' and its identity. */
    public static String getBackStackName(Fragment fragment) {
        String tag = fragment.getTag();
        // A fragment without a tag gets a name such as "app.quarirel.ChoiceFragment@1b6d3586". The
        // hex part comes from identityHashCode, so two instances of one class usually get
        // different names.
        return tag != null ? tag : fragment.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(fragment));
    }

    /** The screen on top of the activity's container. */
    public static Fragment topFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Strokes always show while a gesture is drawn inside the app. */
    public static boolean isGestureSupported(GestureOverlayView overlayView) {
        return overlayView.getContext() instanceof Activity;
    }

    public static boolean isWideLayout(View view) {
        return view.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
