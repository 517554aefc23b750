/*
 * Receives the dismissal of a UMP form, ignores any FormError, and refreshes the personalized-ads
 * card through AppUtils. Admob creates it with kind 0 around the caller's ConsentListener.
 */
package lanroro.admob;

import ads.ConsentListener;

import app.util.AppUtils;

import callbacks.IndexedCallback;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final int kind;
    public final ConsentListener listener;

    public ConsentFormCallback(ConsentListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * Every kind ends in updatePersonalizedAdsCard. The cast requires the listener to be an
     * IndexedCallback.
     */
    @Override
    public void onConsentFormDismissed(FormError error) {
        switch (((IndexedCallback) listener).kind) {
            default:
                AppUtils.updatePersonalizedAdsCard();
                break;
        }
    }
}
