package raldezo.common;

import android.animation.Animator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.util.AppUtils;
import links.AppLinks;
import raldezo.common.free.LockerActivity;
import raldezo.gesture.R;

/**
 * Shows the lock screen in a window over every app while it runs. The lock screen is the app's
 * own Locker (the package name and ".Locker"), as the service's launcher fallback names the app's
 * MainActivity; the activity under the lock starts with it. An unlock that the lock screen only
 * announces is animated here before the window goes.
 */
public class LockerOverlayService extends Service implements Animator.AnimatorListener {

    /** The unlock reason sent once the window is gone: 2 when a notification waits to be opened. */
    public int pendingId;
    public Animator unlockAnimator;
    public LockerBase locker;
    private ViewGroup window;
    private BroadcastReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        window = (ViewGroup) LayoutInflater.from(this).cloneInContext(this).inflate(R.layout.locker, null);
        try {
            locker = (LockerBase) AppUtils.newInstance(Class.forName(getPackageName() + ".Locker"),
                    new Object[]{window});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, AppLinks.createOverlayParams(this));
        startActivity(new Intent(this, LockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (locker == null)
                    return;
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                    locker.onScreenOff();
                else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
                    locker.onScreenOn();
                else if (intent.getIntExtra("extra.UNLOCK_REASON", 0) != 1 && unlockAnimator == null)
                    animateUnlock();
            }
        };
        registerReceiver(receiver, AppUtils.filterOf(Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
                LockerService.getUnlockAction(this)), RECEIVER_NOT_EXPORTED);
    }

    /** Runs the lock screen's unlock animation, then takes the window down. */
    private void animateUnlock() {
        unlockAnimator = AppUtils.buildAnimator((ViewGroup) locker.getUnlockAnimationRoot(),
                locker.getUnlockAnimationName());
        if (unlockAnimator == null) {
            hideOverlay();
            stopSelf();
            return;
        }
        unlockAnimator.addListener(locker.getUnlockAnimator());
        unlockAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideOverlay();
                stopSelf();
            }
        });
        unlockAnimator.start();
    }

    /** Takes the lock screen and its window away. */
    public void hideOverlay() {
        if (locker == null)
            return;
        locker.recycle();
        locker = null;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeViewImmediate(window);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        hideOverlay();
    }

    /** The end of the lock screen's own unlock animation: the window goes and the unlock is told. */
    @Override
    public void onAnimationEnd(Animator animation) {
        hideOverlay();
        LockerService.sendUnlockBroadcast(this, pendingId);
        LockerService.startLocker(this, "UNLOCK");
        stopSelf();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
