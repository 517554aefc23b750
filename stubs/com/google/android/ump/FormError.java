/* Stand-in for the User Messaging Platform's form error (see UserMessagingPlatform); the stand-in's forms do not fail. */
package com.google.android.ump;

public class FormError {
}
