/*
 * Stand-in for Google's User Messaging Platform (not served here), with the members that the app
 * calls: the consent status and a plain consent form (see ConsentForm, ConsentInformation).
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        // A new object per call in this stub, unlike the UMP SDK's single instance; all of them
        // read the same status from the default shared preferences.
        return new ConsentInformation(context);
    }

    /** Shows the form when consent is required and not yet given; otherwise reports at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
            ConsentForm.show(activity, information, listener);
        else
            listener.onConsentFormDismissed(null);
    }

    /** Shows the form again so that the user can change the answer. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentForm.show(activity, getConsentInformation(activity), listener);
    }
}
