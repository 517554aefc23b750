/* Stand-in for AppLovin's SDK settings (see AppLovinSdk). */
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkSettings {

    private List<String> testDeviceAdvertisingIds = new ArrayList<>();
    private boolean muted;

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds = new ArrayList<>(ids);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
