package raldezo.common.utils;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.util.AppUtils;
import common.LockState;
import raldezo.common.LockerService;

public final class StableUtils {

    public static final class BootReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && LockState.isAllowed(context)) {
                LockerService.startLocker(context, "BOOT");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static class LockerNotificationService extends NotificationListenerService {
        @Override
        public void onCreate() {
            super.onCreate();

            // The enabled flag is read on each event rather than cached, so toggling it needs no
            // service restart.
            if (LockState.isAllowed(LockerNotificationService.this)) {
                LockerService.startLocker(LockerNotificationService.this, "NLS_CREATE");
            }

            // SCREEN_OFF reaches only receivers registered at runtime, so this long-lived listener
            // service holds the registration.
            screenOffReceiver = new ScreenOffReceiver();
            final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // One below the system-reserved priority, the highest an app may use, so this receiver
            // ranks ahead of ordinary ones.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            registerReceiver(screenOffReceiver, filter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Pairs with the registration in onCreate.
            AppUtils.unregisterReceiverSafely(LockerNotificationService.this, screenOffReceiver);
            screenOffReceiver = null;
        }

        /**
         * These callbacks are abstract on older APIs, so empty overrides are required.
         */
        @Override
        public void onNotificationPosted(StatusBarNotification sbn) {
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification sbn) {
        }

        private BroadcastReceiver screenOffReceiver;

        private final class ScreenOffReceiver extends BroadcastReceiver {
            private ScreenOffReceiver() {
            }

            @Override
            public final void onReceive(final Context context, final Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (LockState.isAllowed(context)) {
                        LockerService.startLocker(context, "NLS_SCREEN_OFF");
                    }
                }
            }
        }
    }
}
