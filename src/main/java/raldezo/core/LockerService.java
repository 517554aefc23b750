package raldezo.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.LockOptions;
import common.LockState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.lockscreen.LockScreenBase;
import app.util.AppUtils;

import lock.LockManager;

import raldezo.app.PermissionActivity;

/**
 * Runs the lock screen as a long-lived notification listener service whose notification callbacks
 * do nothing. Local LOCKER_ON and LOCKER_OFF broadcasts register or drop the screen receiver, the
 * keyguard disable and the call-state listener as a group. Turning the screen off shows the lock
 * unless a call is active. Calls hide a showing lock and bring it back when the call ends. A
 * marker file written on shutdown lets the boot-only option show the lock after a restart.
 */
public class LockerService extends NotificationListenerService {

    public static final int NONE = 0;
    /**
     * Receives the local on/off broadcasts for the whole life of the service; it is unregistered
     * in onDestroy.
     */
    public ScreenReceiver lockerReceiver;
    /**
     * Null whenever the system screen receiver is not registered; registerReceivers and
     * unregisterReceivers rely on this.
     */
    public ScreenReceiver screenReceiver;
    /**
     * Non-null only while this service holds the system keyguard disabled.
     */
    public KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Null until call-state listening has started; ensurePhoneListener retries while it is null.
     */
    public CallStateListener phoneListener;

    public LockerService() {
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LockerApp.initialize(this);

        lockerReceiver = new ScreenReceiver();

        AppUtils.registerLocalReceiver(
                this, lockerReceiver,
                "raldezo.intent.action.LOCKER_OFF",
                "raldezo.intent.action.LOCKER_ON"
        );

        // With the lock enabled, the receivers are registered before the lock is shown on service
        // start.
        if (LockState.isEnabled()) {
            registerReceivers();

            if (LockOptions.isBootOnly(this)) {
                // Show the lock only after a shutdown or within two minutes of boot
                File bl = AppUtils.resolveFile(getFilesDir(), "10226701259787021964415046287555");
                boolean showed = bl != null && bl.exists();
                // Without the shutdown marker, the lock is shown only if the device booted less
                // than 1000 * 120 ms, that is two minutes, ago.
                boolean shown = showed || (SystemClock.elapsedRealtime() < 1000 * 120);
                if (shown) {
                    LockManager.get(this).show(false);
                }
            } else {
                LockManager.get(this).show(false);
            }
        }

        // The shutdown marker is only read once
        final File bl = AppUtils.resolveFile(getFilesDir(), "10226701259787021964415046287555");
        if (bl != null) {
            bl.delete();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The local receiver goes to LocalBroadcastManager, and the system receivers go through
        // unregisterReceivers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lockerReceiver);

        unregisterReceivers();
    }

    /**
     * The system keyguard is disabled at most once; while keyguardLock is set, calls do nothing.
     */
    public final void disableKeyguard() {
        if (keyguardLock == null) {
            // Only disable the system keyguard while it is not showing
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // When the system keyguard is already showing, nothing is disabled and keyguardLock
            // stays null, so a later USER_PRESENT tries again.
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
                try {
                    keyguardLock.disableKeyguard();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneListener = new CallStateListener();
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Before Android S, or once READ_PHONE_STATE is granted (0 is PERMISSION_GRANTED), listening
     * starts. Otherwise PermissionActivity is opened in a new task, and the next screen-off call
     * asks again while the listener is still null.
     */
    public final void ensurePhoneListener() {
        if (phoneListener == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0) {
                listenPhoneState();
            } else {
                startActivity(new Intent(this, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Repeated calls register the screen receiver only once, but they still retry the keyguard and
     * phone-listener setup.
     */
    public final void registerReceivers() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            registerReceiver(screenReceiver, AppUtils.filterOf(
                    Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
                    Intent.ACTION_USER_PRESENT, Intent.ACTION_SHUTDOWN
            ));
        }

        disableKeyguard();
        ensurePhoneListener();
    }

    /**
     * Each resource is released and its field set back to null, so a later registerReceivers can
     * set it up again.
     */
    public final void unregisterReceivers() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        // give the system keyguard back
        if (keyguardLock != null) {
            try {
                keyguardLock.reenableKeyguard();
            } catch (Exception ignored) {
            }
            keyguardLock = null;
        }

        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    public final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action becomes the empty string, which matches no case and is ignored.
            switch (action != null ? action : "") {
                case "raldezo.intent.action.LOCKER_ON": {
                    registerReceivers();
                    break;
                }
                case "raldezo.intent.action.LOCKER_OFF": {
                    unregisterReceivers();
                    break;
                }
                case Intent.ACTION_SCREEN_OFF: {
                    ensurePhoneListener();
                    // With no listener, for example while the phone permission is missing, the
                    // lock is shown as if no call were active.
                    if (phoneListener == null || !phoneListener.inCall) {
                        boolean active = false;
                        LockManager.get(context).show(active);
                    }

                    LockScreenBase b = LockManager.get(context).screen;
                    if (b != null) {
                        b.onScreenOff();
                    }
                    break;
                }
                case Intent.ACTION_SCREEN_ON: {
                    LockScreenBase b = LockManager.get(context).screen;
                    if (b != null) {
                        b.onScreenOn();
                    }
                    break;
                }
                case Intent.ACTION_USER_PRESENT: {
                    // Once the user unlocks, the old keyguard lock is released, and
                    // disableKeyguard then takes a fresh one if the system keyguard is not
                    // showing.
                    if (keyguardLock != null) {
                        try {
                            keyguardLock.reenableKeyguard();
                        } catch (Exception ignored) {
                        }
                        keyguardLock = null;
                    }
                    disableKeyguard();
                    break;
                }
                case Intent.ACTION_SHUTDOWN: {
                    try {
                        File reboot = AppUtils.resolveFile(
                                getFilesDir(), "10226701259787021964415046287555");
                        // Writes an empty file whose existence alone is the shutdown marker that
                        // onCreate checks.
                        AppUtils.writeBytes("".getBytes(StandardCharsets.UTF_8), reboot, false
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public final class CallStateListener extends PhoneStateListener {

        public boolean inCall;
        public boolean pausedByCall;

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing and off-hook both count as in a call; only CALL_STATE_IDLE ends it.
            inCall = state != TelephonyManager.CALL_STATE_IDLE;
            if (inCall) {
                // The lock is hidden only if a lock screen is showing, and pausedByCall records
                // that this happened so it can come back when the call ends.
                boolean idle = LockManager.get(LockerService.this).screen == null;
                if (!idle) {
                    int visibility = 1;
                    LockManager.hide(LockerService.this, visibility);
                    pausedByCall = true;
                }
            } else {
                // A lock hidden by a call is shown again with true. When no lock was hidden, it is
                // shown with false unless the boot-only option is set.
                if (pausedByCall) {
                    boolean live = true;
                    LockManager.get(LockerService.this).show(live);
                    pausedByCall = false;
                } else {
                    if (!LockOptions.isBootOnly(LockerService.this)) {
                        boolean active = false;
                        LockManager.get(LockerService.this).show(active);
                    }
                }
            }
        }
    }
}
