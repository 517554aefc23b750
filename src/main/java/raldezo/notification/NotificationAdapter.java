/*
 * Keeps data, the clearable notifications, in step with NotificationService by draining its static
 * events queue each time the update broadcast arrives. An event of type 'a' replaces the whole
 * list; any other type removes entries by key, and '+' also puts the new one on top. The adapter
 * builds its own container holding a RecyclerView, so create only has to position that container
 * in the given layout. Tapping a row stores its notification in pendingAction before the callback
 * runs.
 */
package raldezo.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import raldezo.gesture.R;
import raldezo.gesture.editor.EditorActivity;
import raldezo.notification.utils.RecyclerView;

/**
 * The lock screen's notification list, fed by NotificationService: after each update broadcast
 * it takes the queued events. A tapped notification waits as pendingAction, and the callback
 * decides whether the lock opens for it.
 */
public class NotificationAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<NotificationAdapter.Row> {

    public interface Callback {
        /** True when the lock opens at once for the tapped notification. */
        boolean onTap();
    }

    public final Context context;
    /**
     * Newest changes come first: '+' inserts at index 0, while 'a' keeps the payload's order.
     */
    public final List<StatusBarNotification> data = new ArrayList<>();
    public final RelativeLayout container;
    public Callback callback;
    /**
     * Set only in Row.onClick, to the tapped row's StatusBarNotification.
     */
    public Object pendingAction;
    private BroadcastReceiver receiver;

    public NotificationAdapter(Context context) {
        this.context = context;
        container = new RelativeLayout(context);
        RecyclerView list = new RecyclerView(context, null);
        list.setId(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The list and this adapter refer to each other; container is the only view callers place.
        list.setAdapter(this);
        container.addView(list, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A list placed at bounds: left, top, width and height, as EditorActivity.computeFreeArea gives them. */
    public static NotificationAdapter create(RelativeLayout layout, Callback callback, int[] bounds) {
        NotificationAdapter adapter = new NotificationAdapter(layout.getContext());
        adapter.callback = callback;
        layout.addView(adapter.container, EditorActivity.toLayoutParams(bounds));
        adapter.load();
        return adapter;
    }

    public static NotificationAdapter createWithWidth(RelativeLayout layout, Callback callback,
                                                      int left, int top, int right, int height, int width) {
        // Packs the arguments in a different order, left, top, width, height, right: left 8, top
        // 100, right 8, height 400, width 600 give {8, 100, 600, 400, 8}. GlobalLayoutListener
        // takes exactly such a five-entry array as stored bounds.
        return create(layout, callback, new int[]{left, top, width, height, right});
    }

    /** Starts taking the updates and asks the service for all notifications. */
    public void load() {
        // The receiver is in place before the request goes out, so an update broadcast that
        // answers it is heard.
        setActive(true);
        context.sendBroadcast(NotificationService.buildRequestIntent(context, "requestAll"));
    }

    public void setActive(boolean active) {
        // Calling with the current state does nothing, so the receiver is never registered twice.
        if (active && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            };
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            context.registerReceiver(receiver, AppUtils.filterOf(NotificationService.getUpdateAction(context)),
                    Context.RECEIVER_NOT_EXPORTED);
            // Drains whatever was queued while no receiver was listening.
            update();
        } else if (!active && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void update() {
        NotificationService.QueuedEvent event;
        // events is static and poll removes each event, so an event reaches only the first adapter
        // that drains it, and the queue is empty afterwards.
        while ((event = NotificationService.events.poll()) != null) {
            if (event.type == 'a') {
                data.clear();
                // A null payload leaves the list empty; notifications that are not clearable are
                // dropped.
                if (event.payload != null)
                    for (StatusBarNotification sbn : (StatusBarNotification[]) event.payload)
                        if (sbn.isClearable())
                            data.add(sbn);
            } else {
                StatusBarNotification changed = (StatusBarNotification) event.payload;
                // Walking backwards lets remove(i) run without skipping the next entry, and every
                // copy with the key goes. With data [A, B], a '+' carrying B2 under B's key gives
                // [B2, A].
                for (int i = data.size() - 1; i >= 0; i--)
                    if (data.get(i).getKey().equals(changed.getKey()))
                        data.remove(i);
                // Other types only remove, and an updated notification that is no longer clearable
                // disappears.
                if (event.type == '+' && changed.isClearable())
                    data.add(0, changed);
            }
        }
        // One full refresh after the whole queue is drained, even when it was empty.
        notifyDataSetChanged();
    }

    public void destroy() {
        setActive(false);
        data.clear();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        // 12 dp converted to pixels and truncated to an int.
        int padding = (int) AppUtils.dpToPx(context, 12);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0x66000000);
        text.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Notification n = data.get(position).getNotification();
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        // With no text the row shows the title alone; otherwise title and text go on two lines.
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        ((TextView) row.itemView).setText(text == null ? title : title + "\n" + text);
    }

    public class Row extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

        Row(View view) {
            super(view);
            // Each row handles its own clicks and reads its position at click time, so it stays
            // correct after the data changes.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Stored before onTap, so the callback can read the tapped notification from
            // pendingAction.
            pendingAction = data.get(getBindingAdapterPosition());
            if (callback != null)
                callback.onTap();
        }
    }
}
