/*
 * Stand-in for the User Messaging Platform's consent information (see UserMessagingPlatform).
 * Consent is required where the GDPR applies, judged from the device's region (the country of
 * its locale) instead of a server; the status survives restarts.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {

    /** The EEA, the UK and Switzerland. */
    private static final List<String> GDPR_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        String region = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        boolean gdpr = GDPR_REGIONS.contains(region);
        preferences.edit().putInt("IABTCF_gdprApplies", gdpr ? 1 : 0).commit();
        if (getConsentStatus() != ConsentStatus.OBTAINED)
            setStatus(gdpr ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
        // The failure listener is never called in this stub, unlike the UMP SDK, which reports
        // network and configuration errors through it.
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return preferences.getInt("ump_status", ConsentStatus.UNKNOWN);
    }

    void setStatus(int status) {
        preferences.edit().putInt("ump_status", status).commit();
    }
}
