/* Stand-in for the MAX ad formats (see com.applovin.sdk.AppLovinSdk). */
package com.applovin.mediation;

/**
 * An enum of two formats here; MAX's MaxAdFormat is a class with more, such as INTERSTITIAL.
 */
public enum MaxAdFormat {
    BANNER, MREC
}
