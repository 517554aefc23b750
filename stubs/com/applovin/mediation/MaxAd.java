/* Stand-in for a loaded MAX ad (see com.applovin.sdk.AppLovinSdk). */
package com.applovin.mediation;

/**
 * A class with no getters here; MAX's MaxAd is an interface that gives the ad's unit, format and
 * revenue.
 */
public class MaxAd {

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
