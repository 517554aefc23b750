/*
 * Stand-in for the TopOn (AnyThink) SDK (not served here), with the members that the app calls.
 * No ad server is asked: loads answer on the main thread with a plain ad, or fail when the device
 * has no connection; full-screen ads show the shared plain AdScreen.
 */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    private static String appId, appKey;
    private static ATDebuggerConfig debuggerConfig;

    /**
     * Only keeps the id and key and starts nothing, unlike TopOn's ATSDK.init, which sets up the
     * SDK.
     */
    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
        debuggerConfig = config;
    }
}
