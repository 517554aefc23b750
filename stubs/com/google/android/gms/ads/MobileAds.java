/*
 * Stand-in for Google Mobile Ads (not served here), with the members that the app calls. No ad
 * server is asked: loads answer on the main thread with a plain ad, or fail when the device has
 * no connection, as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static float appVolume = 1f;
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only sets a flag in this stub; Google's SDK starts its mediation adapters here.
        initialized = true;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
