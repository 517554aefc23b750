/* Stand-in for a MAX reward (see com.applovin.sdk.AppLovinSdk). */
package com.applovin.mediation;

/**
 * Empty here; MAX's MaxReward is an interface giving the reward's label and amount.
 */
public class MaxReward {
}
