/*
 * Listens for status-bar notifications and records each change as an event in one shared static
 * queue, then sends an UPDATE_NOTIFICATIONS broadcast named after the package. Event 'a' carries a
 * full snapshot, '+' a posted notification and '-' a removed one. Requests arrive as a
 * REQUEST_NOTIFICATIONS broadcast, handled by an inner receiver that is registered in onCreate and
 * unregistered in onDestroy. A request can resend all notifications, clear them all, or cancel
 * one.
 */
package raldezo.notification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(18)
public class NotificationService extends NotificationListenerService {
    /**
     * Static and concurrent, so the listener callbacks can add events while another thread polls
     * the queue.
     */
    public static final ConcurrentLinkedQueue<QueuedEvent> events =
        new ConcurrentLinkedQueue<QueuedEvent>();

    public static class QueuedEvent {
        /**
         * Holds 'a', '+' or '-'. The payload is a StatusBarNotification array for 'a', which may
         * be null, and a single StatusBarNotification otherwise.
         */
        public char type;
        public Object payload;

        public QueuedEvent(char eventType, Object payload) {
            this.type = eventType;
            this.payload = payload;
        }
    }

    public class CommandReceiver extends BroadcastReceiver {
        public CommandReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String reqType = intent.getStringExtra("requestType");
            if("requestAll".equals(reqType)) {
                NotificationService.sendAllNotifications(NotificationService.this);
            }
            else if("clearAll".equals(reqType)) {
                NotificationService.this.cancelAllNotifications();
            }
            else if("cancelOne".equals(reqType)) {
                // Before API 21 a notification is identified by package, tag and id rather than by
                // key. These are the same extras that sendCancelBroadcast writes on each branch.
                if(android.os.Build.VERSION.SDK_INT >= 21) {
                    NotificationService.this.cancelNotification(intent.getStringExtra("key"));
                }
                else {
                    NotificationService.this.cancelNotification(intent.getStringExtra("pkg"),
                        intent.getStringExtra("tag"), intent.getIntExtra("id", 0));
                }
            }
        }
    }

    public BroadcastReceiver commandReceiver;

    public static Intent buildRequestIntent(Context context, String reqType) {
        // The action is prefixed with the package name so it matches the IntentFilter registered
        // in onCreate.
        return new Intent(context.getPackageName() + ".action.REQUEST_NOTIFICATIONS").putExtra(
            "requestType", reqType);
    }

    public static String getUpdateAction(Context context) {
        return context.getPackageName() + ".action.UPDATE_NOTIFICATIONS";
    }

    public static void sendCancelBroadcast(Context context, StatusBarNotification sbn) {
        Intent intent = buildRequestIntent(context, "cancelOne");
        if(android.os.Build.VERSION.SDK_INT >= 21) {
            intent.putExtra("key", sbn.getKey());
        }
        else {
            intent.putExtra("pkg", sbn.getPackageName()).putExtra("tag", sbn.getTag()).putExtra(
                "id", sbn.getId());
        }
        context.sendBroadcast(intent);
    }

    public static void sendAllNotifications(NotificationService ns) {
        ns.refreshEvents();
    }

    public final void refreshEvents() {
        // Clearing and adding under the queue's lock means a reader that also locks on it never
        // sees the queue empty between the two steps. Any queued '+' and '-' events are dropped
        // because the snapshot replaces them.
        synchronized(NotificationService.events) {
            NotificationService.events.clear();
            StatusBarNotification[] sbns = null;
            try {
                // If getActiveNotifications throws, the exception is swallowed and a null snapshot
                // is still queued, so readers must accept a null 'a' payload.
                sbns = this.getActiveNotifications();
            }
            catch(Exception exc) {
            }
            NotificationService.events.add(new QueuedEvent('a', sbns));
        }
        // The update broadcast is sent after the lock is released.
        this.broadcastUpdate();
    }

    public final void broadcastUpdate() {
        this.sendBroadcast(new Intent(this.getPackageName() + ".action.UPDATE_NOTIFICATIONS"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // RECEIVER_NOT_EXPORTED limits request broadcasts to this app. The receiver is kept in a
        // field so onDestroy can unregister the same instance.
        this.registerReceiver(this.commandReceiver = new CommandReceiver(),
            new IntentFilter(this.getPackageName() + ".action.REQUEST_NOTIFICATIONS"),
            Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.commandReceiver);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationService.events.add(new QueuedEvent('+', sbn));
        this.broadcastUpdate();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationService.events.add(new QueuedEvent('-', sbn));
        this.broadcastUpdate();
    }
}
