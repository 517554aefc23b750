package lanroro.iap;

import android.content.Context;

import ads.AdFreeStatus;

/**
 * The ad-free purchase. No purchase is known until the store reports one.
 */
public final class BillingManager implements AdFreeStatus {

    public final Context context;
    public boolean purchased;

    public BillingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAdFree(Context context) {
        return purchased;
    }

    @Override
    public void refresh() {
    }
}
