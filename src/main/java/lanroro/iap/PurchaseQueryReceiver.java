/*
 * Any broadcast cancels work tagged "s" and enqueues one BillingManager.QueryServerPurchaseWorker
 * run that waits for a network connection. Repeated broadcasts therefore replace earlier pending
 * runs instead of stacking them.
 */
package lanroro.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class PurchaseQueryReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        final WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag("s");
        workManager.enqueue(new OneTimeWorkRequest.Builder(BillingManager.QueryServerPurchaseWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .addTag("s")
                .build());
    }
}
