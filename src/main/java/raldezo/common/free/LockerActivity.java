/*
 * Shows the locker screen only when LockState allows it, and otherwise closes at once. When
 * allowed, it puts a touch listener on the content view, registers a broadcast receiver for the
 * unlock action and creates a LockerController. The receiver acts on an integer reason extra: it
 * unlocks, sends the task to the background or cancels a pending unlock. The receiver is
 * unregistered in both finish and onDestroy, and the field is cleared after each call.
 */
package raldezo.common.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import app.util.AppUtils;
import common.LockState;
import raldezo.common.LockerService;

public class LockerActivity extends LockerController.LockerBaseActivity  {
    private BroadcastReceiver receiver;
    private LockerController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips the receiver and the controller, so the finish() override runs
        // while receiver is still null.
        if (!LockState.isAllowed(this)) {
            finish();
            return;
        }

        findViewById(android.R.id.content).setOnTouchListener(new LockerTouchListener(this));
        receiver = new UnlockReceiver();
        // The filter matches only LockerService's unlock action string, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        registerReceiver(receiver, new IntentFilter(LockerService.getUnlockAction(this)), RECEIVER_NOT_EXPORTED);
        controller = new LockerController(this);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the locker; it hides the whole task instead.
        moveToBackground();
    }

    @Override
    public final void moveToBackground() {
        try {
            // Any exception from moveTaskToBack is swallowed, so a failed move leaves the locker
            // on screen.
            moveTaskToBack(true);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is only saved on old API levels
        if (Build.VERSION.SDK_INT <= 11) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void finish() {
        // finish can run before onDestroy; clearing the field makes the later unregister receive
        // null instead of the same receiver a second time.
        AppUtils.unregisterReceiverSafely(this, receiver);
        receiver = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        AppUtils.unregisterReceiverSafely(this, receiver);
        receiver = null;
        super.onDestroy();
    }

    private final class UnlockReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (LockerService.getUnlockAction(context).equals(action)) {
                // A missing extra counts as reason 0, so a bare unlock broadcast unlocks. Values
                // other than 0, 1 and 2 are ignored.
                int reason = intent.getIntExtra("extra.UNLOCK_REASON", 0);

                if (reason == 0) {
                    controller.unlockHandler.unlock();
                } else if (reason == 1) {
                    moveToBackground();
                } else if (reason == 2) {
                    controller.unlockHandler.cancelUnlock();
                }
            }
        }
    }
}
