/*
 * Ties one LockerBaseActivity to an UnlockHandler whose two calls either finish that activity or
 * ask the subclass to move it to the background.
 */
package raldezo.common.free;

import android.app.Activity;

/**
 * What the activity under the lock does when the lock goes: an unlock by the user ends it, and an
 * unlock for a waiting notification sends it behind, so that the notification's screen shows.
 */
public class LockerController {

    /** The activity under the lock, which steps aside rather than close. */
    public abstract static class LockerBaseActivity extends Activity {
        public abstract void moveToBackground();
    }

    /**
     * Built with the controller; as an inner class it acts on this controller's activity.
     */
    public final UnlockHandler unlockHandler = new UnlockHandler();
    private final LockerBaseActivity activity;

    public LockerController(LockerBaseActivity activity) {
        this.activity = activity;
    }

    public class UnlockHandler {

        public void unlock() {
            activity.finish();
        }

        public void cancelUnlock() {
            activity.moveToBackground();
        }
    }
}
