package lanroro.admob;

import ads.ConsentListener;

import app.util.AppUtils;

import callbacks.IndexedCallback;

import consent.FormDismissListener;

public final class ConsentFormCallback implements FormDismissListener {

    public final int kind;
    public final ConsentListener listener;

    public ConsentFormCallback(ConsentListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * Every kind ends in onConsentFormDone. The cast requires the listener to be an
     * IndexedCallback.
     */
    @Override
    public void run() {
        switch (((IndexedCallback) listener).kind) {
            default:
                AppUtils.onConsentFormDone();
                break;
        }
    }
}
