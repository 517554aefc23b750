/*
 * Stand-in for the User Messaging Platform's consent form (see UserMessagingPlatform): a plain
 * dialog with consent and refusal. The answer is kept with the consent information and written
 * as the IAB TCF values that ad code reads from the default shared preferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

public class ConsentForm {

    /** Vendors and purposes that the answer covers, as '1' or '0' flags. */
    private static final int VENDORS = 1000, PURPOSES = 11;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    static void show(Activity activity, ConsentInformation information, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("We value your privacy")
                .setMessage("This app and its ad partners would like to use your data to show personalised ads.")
                .setPositiveButton("Consent", (d, w) -> answer(activity, information, true))
                .setNegativeButton("Do not consent", (d, w) -> answer(activity, information, false))
                .setOnDismissListener(d -> listener.onConsentFormDismissed(null))
                .setCancelable(false)
                .show();
    }

    private static void answer(Activity activity, ConsentInformation information, boolean consent) {
        String vendors = flags(VENDORS, consent), purposes = flags(PURPOSES, consent);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // Only these four flag strings are written in this stub, while the UMP SDK also stores a
        // full TC string and further TCF keys.
        editor.putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_VendorLegitimateInterests", vendors)
                .putString("IABTCF_PurposeConsents", purposes)
                .putString("IABTCF_PurposeLegitimateInterests", purposes)
                .commit();
        information.setStatus(ConsentInformation.ConsentStatus.OBTAINED);
    }

    private static String flags(int count, boolean set) {
        char[] flags = new char[count];
        Arrays.fill(flags, set ? '1' : '0');
        return new String(flags);
    }
}
