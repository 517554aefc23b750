/*
 * Stand-in for the AppLovin MAX SDK (not served here), with the members that the app calls. No
 * ad server is asked: loads answer on the main thread with a plain ad, or fail when the device
 * has no connection; full-screen ads show the shared plain AdScreen.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /**
     * Only creates the shared instance in this stub; AppLovin's SDK also starts its initialization
     * with its servers here.
     */
    public static void initializeSdk(Context context) {
        getInstance(context);
    }
}
