/*
 * Registers for battery broadcasts between start and stop, and turns each one into a percentage
 * for its BatteryView.
 */
package core.widget.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Keeps a BatteryView on the battery's level while started. */
public class BatteryController extends BroadcastReceiver {

    public final BatteryView view;
    private boolean started;

    public BatteryController(BatteryView view) {
        this.view = view;
    }

    public void start() {
        // The started flag keeps start from registering twice and stop from unregistering a
        // receiver that is not registered.
        if (started)
            return;
        started = true;
        // The registration returns the last battery broadcast, which is applied at once so the
        // view is right before the next change arrives.
        Intent sticky = view.getContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null)
            onReceive(view.getContext(), sticky);
    }

    public void stop() {
        if (started) {
            started = false;
            view.getContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales to per cent: level 45 of scale 50 shows 90. A scale of 0 or below shows the raw
        // level.
        view.setLevel(scale > 0 ? level * 100 / scale : level);
    }
}
