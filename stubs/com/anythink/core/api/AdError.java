/* Stand-in for TopOn's ad error (see ATSDK): the only failure here is a missing connection. */
package com.anythink.core.api;

/**
 * No members here, unlike TopOn's AdError, which gives a code and description.
 */
public class AdError {
}
