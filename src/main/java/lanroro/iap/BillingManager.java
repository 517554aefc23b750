/*
 * Keeps the ad-free flag in step with Play Billing. Building the manager starts refresh. Without a
 * ready connection it connects, and onBillingSetupFinished refreshes again on OK. The in-app
 * purchase query then answers through onQueryPurchasesResponse into onPurchasesUpdated, the same
 * method Play calls for new purchases. That method writes the flag and broadcasts only when the
 * answer differs from the saved one.
 */
package lanroro.iap;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import ads.AdFreeStatus;

import prefs.AppSettings;

/**
 * The ad-free purchase. The store's purchases, asked through Play Billing, decide it; the answer
 * is kept in the app's settings ("adf") and, when it changes, told to the ads by the broadcast
 * "raldezo.intent.action.ATVUD". Where the store is not there, billing answers unavailable and
 * nothing changes.
 */
public final class BillingManager implements AdFreeStatus, BillingClientStateListener,
        PurchasesResponseListener, PurchasesUpdatedListener {

    public final Context context;
    public final BillingClient client;

    public BillingManager(Context context) {
        this.context = context.getApplicationContext();
        // Play Billing refuses to build a client unless pending purchases are enabled. The
        // listener is this object, so new purchases land in onPurchasesUpdated.
        client = BillingClient.newBuilder(this.context).enablePendingPurchases().setListener(this).build();
        refresh();
    }

    @Override
    public boolean isAdFree(Context context) {
        // Reads only the saved flag, whatever context is passed. The flag is current only after a
        // query has answered.
        return AppSettings.getBoolean("adf", false);
    }

    /** Asks the store for the purchases again, connecting first when needed. */
    @Override
    public void refresh() {
        if (client.isReady())
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build(), this);
        else
            client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Any other setup result is not retried here. A later refresh finds the client not ready
        // and starts a new connection.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            refresh();
    }

    /**
     * Nothing is done on disconnect. The next refresh sees the client not ready and connects
     * again.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        onPurchasesUpdated(result, purchases);
    }

    /** The store's purchases: one that is paid makes the app ad-free. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        boolean adFree = false;
        // Only PURCHASED counts; a pending purchase does not. An OK answer with an empty list
        // gives false and clears a saved true.
        for (Purchase purchase : purchases)
            adFree |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        // Writing and broadcasting only on change keeps repeated queries from waking the
        // listeners.
        if (adFree != isAdFree(context)) {
            AppSettings.putBoolean("adf", adFree);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("raldezo.intent.action.ATVUD"));
        }
    }

    /** Asks the store for the purchases again, as PurchaseQueryReceiver queues it. */
    public static class QueryServerPurchaseWorker extends Worker {

        public QueryServerPurchaseWorker(Context context, WorkerParameters parameters) {
            super(context, parameters);
        }

        @Override
        public Result doWork() {
            // The new manager starts its own query. The work reports success at once, and the
            // answer arrives later through the callbacks.
            new BillingManager(getApplicationContext());
            return Result.success();
        }
    }
}
