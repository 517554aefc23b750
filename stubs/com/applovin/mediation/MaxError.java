/* Stand-in for a MAX error (see com.applovin.sdk.AppLovinSdk). */
package com.applovin.mediation;

public class MaxError {

    public static final int NO_NETWORK = -1009;

    /**
     * Always this code, unlike MAX, whose code names the actual failure.
     */
    public int getCode() {
        return NO_NETWORK;
    }

    public String getMessage() {
        return "No network";
    }
}
