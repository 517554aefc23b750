/*
 * Runs a long-lived background service that keeps a custom lock overlay in step with the screen,
 * phone calls and alarm clocks, and replaces the system keyguard while it runs. Screen, alarm and
 * file broadcasts reach ActionReceiver, and call changes reach CallStateListener. Both feed
 * callState and updateLock, which either hides the overlay and records a relock marker, or later
 * relocks through ScreenController or showOverlay. File open requests that arrive while the
 * overlay is up are stored under the "ifn" pref and run by runPendingFile once unlocked.
 * onStartCommand picks the initial lock from a start reason, and onDestroy restarts the service
 * while the locker pref is enabled.
 */
package raldezo.common;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util.AppUtils;
import lib.config.core.prefs.Prefs;

import locker.app.ScreenController;
import locker.app.files.FileActions;
import locker.app.files.FileTask;

import java.io.File;
import java.util.Locale;

import raldezo.common.pref.MPrefProvider;
import raldezo.gesture.R;

public final class LockerService extends Service {

    //
    // Constants
    //

    private static final int NID3 = 1;
    /**
     * Extra keys for the start reason read in onStartCommand and the integer unlock reason carried
     * by the unlock broadcast.
     */
    private static final String EXTRA_START_REASON = "extra.START_REASON";
    private static final String EXTRA_UNLOCK_REASON = "extra.UNLOCK_REASON";

    //
    // Fields
    //

    // bit 1: call active, bit 2: alarm active
    public int callState;
    /**
     * Shared state for both inner classes: callState must be zero before any relock, overlayShown
     * defers file opens and steers screen-off handling, and firstStart limits boot-type reasons to
     * the first start command.
     */
    public ScreenController screenController;
    public KeyguardManager.KeyguardLock keyguardLock;
    public boolean overlayShown;
    public BroadcastReceiver actionReceiver;
    public PhoneStateListener phoneStateListener;
    public boolean firstStart;

    //
    // Constructor
    //

    public LockerService() { }

    //
    // Methods
    //

    public static String getLockAction(Context context) {
        // Action strings are prefixed with the package name, so each installed package broadcasts
        // and listens on its own actions.
        return context.getPackageName() + ".action.LOCK";
    }

    public static String getStopAction(Context context) {
        return context.getPackageName() + ".action.STOP";
    }

    public static String getUnlockAction(Context context) {
        return context.getPackageName() + ".action.UNLOCK";
    }

    public static boolean isScreenOn2(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * Unlike updateLock, this only broadcasts the unlock action with the given reason and does not
     * stop the overlay service.
     */
    public static void sendUnlockBroadcast(Context context, int unlockReason) {
        Intent unlockIntent = new Intent(getUnlockAction(context));
        unlockIntent.putExtra(EXTRA_UNLOCK_REASON, unlockReason);
        context.sendBroadcast(unlockIntent);
    }

    public static void startLocker(Context context, String startReason) {
        final Intent localServiceIntent = new Intent(context, LockerService.class);
        if (startReason != null)
            localServiceIntent.putExtra(EXTRA_START_REASON, startReason);
        // A null reason adds no extra, so onStartCommand treats it like an unknown reason and
        // neither shows the overlay nor runs a pending file.
        context.startService(localServiceIntent);
    }

    public static void stopLocker(Context context) {
        final Intent localServiceIntent = new Intent(context, LockerService.class);
        context.stopService(localServiceIntent);
        // After stopping the service, the STOP broadcast is sent so listeners of that action can
        // react as well.
        context.sendBroadcast(new Intent(getStopAction(context)));
    }

    public static void addAlarmActions(IntentFilter intentFilter, String namespace) {
        // For namespace "com.android.deskclock" this adds four actions, such as
        // "com.android.deskclock.ALARM_ALERT".
        intentFilter.addAction(namespace + ".ALARM_ALERT");
        intentFilter.addAction(namespace + ".ALARM_DONE");
        intentFilter.addAction(namespace + ".ALARM_DISMISS");
        intentFilter.addAction(namespace + ".ALARM_SNOOZE");
    }

    public static boolean isAlarmAction(String action) {
        // Only an alert, or the one exact vendor action, starts an alarm here; done, dismiss and
        // snooze actions are matched separately in ActionReceiver as alarm endings.
        return action != null && (
                action.endsWith("ALARM_ALERT") ||
                action.equals("com.lge.clock.alarmclock")); // lge alarm
    }

    /**
     * Called after a call or alarm changes callState: true hides the lock for the event, false
     * relocks when every event has ended and a relock marker exists.
     */
    public static void updateLock(LockerService lockerService, boolean isActive) {
        if (isActive) {
            // The "au" marker records that the lock was showing, or the screen held a wake lock,
            // when the event began, so the lock comes back afterwards.
            boolean markAutoUnlock = lockerService.overlayShown;
            if (!markAutoUnlock) {
                PowerManager.WakeLock wakeLock = lockerService.screenController.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) markAutoUnlock = true;
            }

            if (markAutoUnlock)
                Prefs.put(lockerService, "misc", "au", 1);

            lockerService.screenController.cancelDelayedLock();

            lockerService.stopService(new Intent(lockerService, LockerOverlayService.class));
            Intent unlockIntent = new Intent(getUnlockAction(lockerService));
            unlockIntent.putExtra(EXTRA_UNLOCK_REASON, 1);
            lockerService.sendBroadcast(unlockIntent);

            // Both callers set a callState bit first, so runPendingFile here only clears
            // overlayShown and the stored path waits for a later idle unlock.
            lockerService.runPendingFile();
        } else { // inactive
            // Example: with a call and an alarm both active callState is 3; when the call ends it
            // becomes 2, so nothing relocks until the alarm also ends.
            boolean next = lockerService.callState == 0 &&
                    Prefs.contains(lockerService, "misc", "au");
            if (next) {
                Prefs.remove(lockerService, "misc", new String[] {"au"});
                String delay = Prefs.getString(lockerService, "ui", "lock_delay", null);
                String[] delayPref;
                // The lock delay pref needs at least four ";"-separated fields, and only a fourth
                // field parsing as true chooses the delayed lock; a missing or short value shows
                // the overlay at once.
                if (delay != null && (delayPref = delay.split(";")).length >= 4 && Boolean.parseBoolean(delayPref[3]))
                    lockerService.screenController.lockDelayed();
                else
                    lockerService.showOverlay();
            }
        }
    }

    private static void manageAlarmForManufacturers(String manufacturer,
                                                    IntentFilter intentFilter) {
        // Adds clock actions for the lowercase manufacturer name; any other name adds nothing and
        // falls through the switch.
        switch (manufacturer) {
            case "samsung":
                intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
                intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT");
                break;

            case "lge":
                intentFilter.addAction("com.lge.clock.alarmclock");
                intentFilter.addAction("com.lge.clock.alarmalert.snoozebutton");
                intentFilter.addAction("com.lge.clock.alarmalert.stopbutton");
                break;

            case "motorola":
                addAlarmActions(intentFilter, "com.motorola.blur.alarmclock");
                break;

            case "htc":
                addAlarmActions(intentFilter, "com.htc.android.worldclock");
                addAlarmActions(intentFilter, "com.htc.android");
                break;

            case "sony":
                addAlarmActions(intentFilter, "com.sonyericsson.alarm");
                break;

            case "zte":
                addAlarmActions(intentFilter, "zte.com.cn.alarmclock");
                break;
        }


    }

    public void disableStockKeyguard() {
        // A non-null keyguardLock means the keyguard was already handled, so repeated calls do
        // nothing until it is reset to null.
        if (keyguardLock == null) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // The lock is only requested while the system keyguard is not currently restricting
            // input.
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
                try {
                    keyguardLock.disableKeyguard();
                } catch (SecurityException e) {
                    // After a SecurityException keyguardLock stays set, so later calls do not
                    // retry until USER_PRESENT or onDestroy clears it.
                    AppUtils.showToast(this, "Failed to disable the stock lock screen. This app may not work on this phone.");
                }
            }
        }
    }

    public TelephonyManager getTelephonyManager() {
      return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    }

    /**
     * Starts the overlay service, broadcasts the lock action and marks overlayShown, which defers
     * file opens and makes screen-off show the overlay again.
     */
    public void showOverlay() {
        startService(new Intent(this, LockerOverlayService.class));
        sendBroadcast(new Intent(getLockAction(this)));
        overlayShown = true;
    }

    // runs the file task that was postponed while the overlay was shown
    public void runPendingFile() {
        overlayShown = false;

        // While a call or alarm is active, the stored path is kept for a later call.
        if (callState == 0) {
            final String ifn = Prefs.getString(this, "misc", "ifn", null);
            if (ifn != null) {
                // The pref is removed before the task runs, so each stored path runs at most once.
                Prefs.remove(this, "misc", new String[] {"ifn"});
                new FileTask(this, ifn).execute();
            }
        }
    }


    //
    // Service interface
    //

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Lets onStartCommand tell the first start command after creation from later ones.
        firstStart = true;

        IntentFilter intentFilter = new IntentFilter();

        // system actions
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        // private alarm actions
        addAlarmActions(intentFilter, "com.android.deskclock");
        addAlarmActions(intentFilter, "com.android.alarmclock");

        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        manageAlarmForManufacturers(manufacturer, intentFilter);

        // popular alarm actions
        addAlarmActions(intentFilter, "com.mobitobi.android.gentlealarm");
        addAlarmActions(intentFilter, "com.urbandroid.sleep.alarmclock");
        addAlarmActions(intentFilter, "com.splunchy.android.alarmclock");
        addAlarmActions(intentFilter, "ch.bitspin.timely");

        // app actions, which only this app may send
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(FileActions.getOpenAction(this));
        appFilter.addAction(FileActions.getDeleteAction(this));

        // Priority is set only on the system and alarm filter; the app filter keeps the default.
        intentFilter.setPriority(999);

        actionReceiver = new ActionReceiver();
        // One receiver instance is registered twice: exported for system and clock broadcasts, not
        // exported for this app's own file actions.
        registerReceiver(actionReceiver, intentFilter, RECEIVER_EXPORTED);
        registerReceiver(actionReceiver, appFilter, RECEIVER_NOT_EXPORTED);

        // Seeds bit 1 from the current call state, since the listener only reports later changes.
        boolean inCall = this.getTelephonyManager().getCallState() != TelephonyManager.CALL_STATE_IDLE;
        this.callState = (inCall) ? this.callState | 1 : this.callState & ~1;
        // With no call active at creation, a leftover relock marker is cleared so it cannot relock
        // after the next call.
        if (this.callState == 0)
            Prefs.remove(this, "misc", new String[] {"au"});

        getTelephonyManager().listen(phoneStateListener = new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

        screenController = new ScreenController(this);

        disableStockKeyguard();

        // On these SDK ranges the service runs in the foreground with a notification that opens
        // the app.
        if (Build.VERSION.SDK_INT < 18 || Build.VERSION.SDK_INT >= 26) {
            String appName = getString(R.string.app_name);

            String channelId = "ChannelRunning";
            String notificationContentText = "App running in background";
            String contentTitle = appName + " is running";

            final String pkg = getPackageName();
            final PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkg);
            // Without a launch intent, the fallback names a MainActivity class inside the package.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(pkg, pkg + ".MainActivity");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 and FLAG_IMMUTABLE; the intent opens the app's launcher activity.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification n = AppUtils.buildNotification(this, contentTitle, null, pi, channelId,
                    notificationContentText);
            startForeground(0xC802, n);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The system keyguard is re-enabled before teardown, and a SecurityException is ignored so
        // the rest of cleanup still runs.
        if (keyguardLock != null) {
            try {
                keyguardLock.reenableKeyguard();
            } catch (SecurityException e) {
            }
            keyguardLock = null;
        }

        if (phoneStateListener != null) {
            getTelephonyManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

        AppUtils.unregisterReceiverSafely(this, actionReceiver);
        actionReceiver = null;

        // restart the service if the locker is still enabled
        Context applicationContext = this.getApplicationContext();
        try {
            ContentResolver contentResolver = applicationContext.getContentResolver();
            // The enabled flag is read through the pref provider URI built from "ui",
            // "enable_locker" and "bool"; the "value" column is a long where any nonzero value
            // means enabled.
            Cursor cursor = contentResolver.query(
                    MPrefProvider.buildUri(applicationContext, new String[] {"ui", "enable_locker", "bool"}),
                    null, null, null, null);
            boolean enabled;
            if (cursor != null && cursor.moveToFirst()) {
                long value = cursor.getLong(cursor.getColumnIndex("value"));
                enabled = value != 0;
            } else {
                // No cursor or no row counts as disabled, so the service is not restarted.
                enabled = false;
            }
            AppUtils.closeQuietly(cursor);
            if (enabled) {
                try {
                    startLocker(getApplicationContext(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            // If the provider query throws, the flag is read from Prefs directly with false as
            // default.
            boolean enabled = Prefs.getBoolean(applicationContext, "ui", "enable_locker", false);
            if (enabled) {
                try {
                    startLocker(getApplicationContext(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart; the overlay is shown only with no call or
        // alarm and the screen off.
        if (intent == null) {
            if (callState == 0 &&
                    !((PowerManager) getSystemService(Service.POWER_SERVICE)).isScreenOn()) {
                showOverlay();
            }
        } else {
            String startReason = intent.getStringExtra(EXTRA_START_REASON);

            // The else-if binds to the inner if: BOOT and NLS_CREATE show the overlay only on the
            // first start, LOCK_NOW always does, and NLS_SCREEN_OFF on the first start uses the
            // delayed lock instead.
            if (callState == 0)
                if (("BOOT".equals(startReason) && firstStart) || ("NLS_CREATE".equals(startReason) && firstStart) ||
                        "LOCK_NOW".equals(startReason))
                    showOverlay();
                else if ("NLS_SCREEN_OFF".equals(startReason) && firstStart)
                    screenController.lockDelayed();

            // An UNLOCK start runs the pending file even with a call active; runPendingFile then
            // checks callState itself.
            if ("UNLOCK".equals(startReason))
                runPendingFile();
        }

        firstStart = false;

        // START_STICKY restarts the service with a null intent after the process is killed.
        return START_STICKY;
    }

    //
    // events
    //

    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // With no call or alarm, screen-off starts the delayed lock; with the overlay up
                // it is shown again; otherwise the marker is set so updateLock relocks when the
                // event ends.
                if (callState == 0 && !overlayShown) {
                    screenController.lockDelayed();
                } else if (overlayShown) {
                    showOverlay();
                } else {
                    Prefs.put(context, "misc", "au", 1);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Turning the screen on before the delay ends cancels the pending lock.
                LockerService.this.screenController.cancelDelayedLock();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // After the user unlocks the system keyguard, the old keyguard lock is dropped and
                // a new one requested.
                if (keyguardLock != null) {
                    try {
                        keyguardLock.reenableKeyguard();
                    } catch (SecurityException e) { }
                    keyguardLock = null;
                }
                disableStockKeyguard();
            } else if (isAlarmAction(action)) {
                // Bit 2 marks an alarm; updateLock then hides the lock while it rings.
                callState |= 2;
                updateLock(LockerService.this, true);
            } else if (action != null &&
                    (action.endsWith("ALARM_DONE") || action.endsWith("ALARM_DISMISS") ||
                    action.endsWith("ALARM_SNOOZE") ||
                    // samsung stop
                    action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_STOPPED_IN_ALERT") ||
                    // lge snooze, stop
                    action.equals("com.lge.clock.alarmalert.snoozebutton") ||
                    action.equals("com.lge.clock.alarmalert.stopbutton"))) {

                // Any ending action clears the alarm bit, and relocking still needs the call bit
                // clear too.
                callState = callState & ~2; // alarm inactive
                updateLock(LockerService.this, false);
            } else if (FileActions.getOpenAction(context).equals(action)) {

                // While locked, only the latest path is stored, overwriting any earlier one.
                if (LockerService.this.overlayShown) {
                    Prefs.put(context, "misc", "ifn", intent.getStringExtra("path"));
                } else {
                    Prefs.remove(context, "misc", new String[] {"ifn"});
                    String ifn = intent.getStringExtra("path");
                    new FileTask(context, ifn).execute();
                }
            } else if (FileActions.getDeleteAction(context).equals(action)) {
                String path = intent.getStringExtra("path");
                // A path starting with "/" is deleted as a file; any other string is parsed as a
                // content URI and deleted through the resolver.
                if (path.startsWith("/"))
                    new File(path).delete();
                else
                    context.getContentResolver().delete(Uri.parse(path), null, null);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels this app's notification with id NID3.
                nm.cancel(NID3);
            }
        }
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);

            boolean isActive;
            LockerService service;

            // Ringing and off-hook both set bit 1 and end at the shared updateLock(true) after the
            // switch; idle clears it and relocks; any other state is ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    service = LockerService.this;
                    service.callState |= 1; // call active
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    service = LockerService.this;
                    service.callState = service.callState & ~1; // call inactive
                    isActive = false;
                    updateLock(service, isActive);
                    return;
                default:
                    return;
            }
            isActive = true;
            updateLock(service, isActive);
        }
    }
}
