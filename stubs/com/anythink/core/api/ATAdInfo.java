/* Stand-in for TopOn's ad info (see ATSDK). */
package com.anythink.core.api;

/**
 * Empty here, unlike TopOn's ATAdInfo, which gives the ad's network, revenue and placement.
 */
public class ATAdInfo {
}
