/* Stand-in for Google Mobile Ads' load error (see MobileAds). */
package com.google.android.gms.ads;

import android.content.Context;

import adscreen.AdScreen;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The error of a load on this device now: a network error without a connection, else null. */
    public static LoadAdError forConnection(Context context) {
        return AdScreen.isOffline(context) ? new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error") : null;
    }
}
