package lock;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lockscreen.LockScreenBase;
import app.util.AppUtils;

import links.AppLinks;

import raldezo.core.LockerActivity;
import raldezo.gesture.R;

/**
 * Shows the lock screen in a window over every app and takes it down again.
 */
public final class LockManager {

    private static LockManager instance;

    public final Context context;
    public LockScreenBase screen;

    private LockManager(Context context) {
        this.context = context.getApplicationContext();
    }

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
            screen = (LockScreenBase) AppUtils.newInstance(Class.forName("q.r.LockScreen"),
                    new Object[]{root, active});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        windowManager().addView(root, AppLinks.createOverlayParams(context));
        context.startActivity(new Intent(context, LockerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Puts the lock window back on top of other windows. */
    public void bringToFront() {
        if (screen == null)
            return;
        ViewGroup root = screen.getRootView();
        windowManager().removeViewImmediate(root);
        windowManager().addView(root, AppLinks.createOverlayParams(context));
    }

    /** Takes the lock down; reason 0 is an unlock by the user, 1 a pause for a call. */
    public static void hide(Context context, int reason) {
        LockManager manager = get(context);
        LockScreenBase screen = manager.screen;
        if (screen == null)
            return;
        manager.screen = null;
        screen.recycle(reason == 0);
        manager.windowManager().removeViewImmediate(screen.getRootView());
        LocalBroadcastManager.getInstance(manager.context)
                .sendBroadcast(new Intent("raldezo.intent.action.LOCKER_REMOVED"));
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
