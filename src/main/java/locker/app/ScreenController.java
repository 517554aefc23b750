/*
 * Decides when the lock overlay appears after the screen goes off. lockDelayed reads the delay,
 * shows the overlay at once for zero or no setting, and otherwise holds a partial wake lock and
 * posts one lock task on the main thread. cancelDelayedLock undoes both, and the posted task calls
 * it before showing the overlay, so the wake lock is always released once the lock appears.
 */
package locker.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import lib.config.core.prefs.Prefs;
import raldezo.common.LockerService;

/**
 * Locks once the screen has gone off: at once, or after the delay in seconds that the "ui"
 * setting "lock_delay" starts with, holding the device awake until then.
 */
public class ScreenController {

    public PowerManager.WakeLock wakeLock;
    private final LockerService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept, so removeCallbacks can match the task that was posted.
     */
    private final Runnable lock = this::lock;

    public ScreenController(LockerService service) {
        this.service = service;
    }

    public void lockDelayed() {
        // Repeated calls replace the pending lock and wake lock instead of stacking them.
        cancelDelayedLock();
        String delay = Prefs.getString(service, "ui", "lock_delay", null);
        // Only the part before the first ';' is read as seconds: "30;x" gives 30000 ms. A
        // non-numeric value throws NumberFormatException.
        long millis = delay == null ? 0 : Long.parseLong(delay.split(";")[0]) * 1000;
        if (millis <= 0) {
            service.showOverlay();
            return;
        }
        wakeLock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "locker:delay");
        // The timeout is one second longer than the delay, so the device stays awake until the
        // posted lock runs and the lock still ends if it is never released.
        wakeLock.acquire(millis + 1000);
        handler.postDelayed(lock, millis);
    }

    public void cancelDelayedLock() {
        handler.removeCallbacks(lock);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        wakeLock = null;
    }

    private void lock() {
        cancelDelayedLock();
        service.showOverlay();
    }
}
