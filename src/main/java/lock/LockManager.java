/*
 * Keeps one process-wide lock window, added to the WindowManager as an overlay. show builds the
 * lock screen, adds its root view, plays the lock sound and starts LockerActivity. hide clears the
 * screen, plays the unlock sound and animation when needed, removes the window and broadcasts the
 * removal. A non-null screen field marks a window that is up, and it is the only guard against
 * showing twice.
 */
package lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lockscreen.LockScreenBase;
import app.util.AppUtils;
import app.view.SoundPlayer;

import prefs.RemoteSettings;

import links.AppLinks;

import prefs.AppSettings;

import raldezo.core.LockerActivity;
import raldezo.gesture.R;

/**
 * Shows the lock screen in a window over every app and takes it down again.
 */
public final class LockManager {

    /**
     * Created on the first get and kept for the life of the process.
     */
    private static LockManager instance;

    public final Context context;
    public LockScreenBase screen;

    private LockManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling get first cannot create two managers.
     */
    public static synchronized LockManager get(Context context) {
        if (instance == null)
            instance = new LockManager(context);
        return instance;
    }

    /** Shows the lock unless it is already up; active is false when the screen is off. */
    public void show(boolean active) {
        if (screen != null)
            return;
        ViewGroup root = (ViewGroup) LayoutInflater.from(
                new ContextThemeWrapper(context, R.style.LockerTheme)).inflate(R.layout.ls, null);
        try {
            // The screen class is loaded by name, and any reflective failure becomes an unchecked
            // IllegalStateException before a window is added.
            screen = (LockScreenBase) AppUtils.newInstance(Class.forName("q.r.LockScreen"),
                    new Object[]{root, active});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The root is added only after the screen object exists, so a failed construction adds no
        // window.
        windowManager().addView(root, AppLinks.createOverlayParams(context));
        SoundPlayer.play(context, RemoteSettings.getLockSound(context));
        // NEW_TASK is required because the stored context is the application context, not an
        // activity.
        context.startActivity(new Intent(context, LockerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Puts the lock window back on top of other windows. */
    public void bringToFront() {
        if (screen == null)
            return;
        ViewGroup root = screen.getRootView();
        // Removing and re-adding the same root with fresh overlay params puts it above windows
        // added since.
        windowManager().removeViewImmediate(root);
        windowManager().addView(root, AppLinks.createOverlayParams(context));
    }

    /**
     * Takes the lock down; reason 0 is an unlock by the user, with the unlock sound and the
     * unlock animation ("ua") before the window goes; 1 is a pause for a call.
     */
    public static void hide(Context context, int reason) {
        LockManager manager = get(context);
        LockScreenBase screen = manager.screen;
        if (screen == null)
            return;
        // The field is cleared before the exit animation, so show can build a new lock while the
        // old window is still leaving.
        manager.screen = null;
        screen.recycle(reason == 0);
        ViewGroup root = screen.getRootView();
        Animator animator = null;
        if (reason == 0) {
            SoundPlayer.play(manager.context, RemoteSettings.getUnlockSound(manager.context));
            // A null animator, for example when the setting is empty, makes the removal happen at
            // once.
            animator = AppUtils.buildAnimator(root, AppSettings.getString("ua", ""));
        }
        if (animator == null) {
            manager.windowManager().removeViewImmediate(root);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    manager.windowManager().removeViewImmediate(root);
                }
            });
            animator.start();
        }
        // The broadcast goes out at once, even while the exit animation is still running.
        LocalBroadcastManager.getInstance(manager.context)
                .sendBroadcast(new Intent("raldezo.intent.action.LOCKER_REMOVED"));
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
