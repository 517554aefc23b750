/*
 * Connects the Google Mobile Ads SDK and the User Messaging Platform to the app's ad-provider and
 * consent interfaces. initialize configures and starts the SDK, and each create method returns a
 * wrapper that starts loading as soon as it is built. The wrappers build their requests and ad
 * unit ids through the two static helpers here. canShowPersonalizedAds reads the IAB TCF strings
 * kept in default SharedPreferences, and the two dialog methods go through UMP.
 */
package lanroro.admob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import prefs.RemoteSettings;

import prefs.AppSettings;

import ads.AdProvider;
import ads.ConsentHandler;
import ads.ConsentListener;
import ads.InterstitialAd2;
import ads.InterstitialListener;
import ads.NativeAd2;
import ads.NativeAdProvider;
import ads.RewardedAd2;
import ads.RewardedAdSource;

import callbacks.IndexedCallback;
import callbacks.PayloadCallback;

import java.util.Arrays;

import raldezo.gesture.R;

import links.AppLinks;

import util.Config;

@Keep
class Admob implements AdProvider, ConsentHandler {

    public Admob() {}

    @Override
    public char getKey() {
        return 'G';
    }

    @SuppressLint("MissingPermission")
    @Override
    public void initialize(Context context) {

        // In debug builds the listed devices become test devices. This is set before
        // MobileAds.initialize, so it is in place for later requests.
        if (Config.debug)
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("E8BA00D59E05E257DD3AF8D553BC85E7",
                    "1E3270BFFDCF53C846667CB78A3EEF0C", "69EA7EABE2990B885B1338198729890C", "0D266FEB10CC4EC391738D16DE4430B4",
                    "835FE14DEABE028BCF188963481F8FD7", "FE4A2D4149C8A53B0F2DA6901E18DAA1", "63144008C30D3D77412B113898A262E1", "6E542E521DD03B6EC0F3033D87491F95",
                    "EB5C9C895A7B06CC1B16AB1F8375E16F", "37AAE43887F5ECF1DF389C7056F40A88")).build());

        MobileAds.initialize(context);
        // App volume is a fraction from 0 to 1, so ads play at a tenth of the app's volume.
        MobileAds.setAppVolume(0.1f);
    }

    @Override
    public InterstitialAd2 createInterstitial(Context context, InterstitialListener listener, String key) {
        return new InterstitialAdWrapper(context, listener, key);
    }

    @Override
    public RewardedAd2 createRewarded(Context context, RewardedAdSource listener, String key) {
        return new RewardedAdWrapper(context, listener, key);
    }

    @Override
    public NativeAd2 createNative(Context context, NativeAdProvider provider, String key) {
        return new NativeAdWrapper(context, provider, key);
    }

    public static AdRequest adRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Builds the full ad unit id: the app-id prefix, a slash, and the decoded value that
     * RemoteSettings returns for pos, with the resource string as its second argument. The app id
     * must contain '~', otherwise substring(0, -1) throws. Example: app id "P~Q" and decoded value
     * "123" give "P/123".
     */
    public static String adUnitId(Context context, int resourceId, String pos) {
        String string = context.getString(R.string.app_id);
        // ad unit ids share the part of the app id before '~'
        int index = string.indexOf('~');
        String prefix = string.substring(0, index);
        return prefix + '/' + AppLinks.decode(RemoteSettings.getString(pos, context.getString(resourceId)));
    }

    @Override
    public boolean canShowPersonalizedAds(Context ctx) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // When GDPR does not apply (the flag is missing, 0, or anything but 1), personalized ads
        // are allowed without further checks.
        if (sp.getInt("IABTCF_gdprApplies", 0) != 1) return true;

        if (!AppSettings.hasBit(755, sp.getString("IABTCF_VendorConsents", null))) return false;

        // sVendorConsents holds the purpose-consent bit string; when it is missing or empty, the
        // check fails.
        String sVendorConsents = sp.getString("IABTCF_PurposeConsents", null);

        if (TextUtils.isEmpty(sVendorConsents)) return false;

        for (Integer purposeId : Arrays.asList(1, 3, 4)) {
            if (!AppSettings.hasBit(purposeId, sVendorConsents)) return false;
        }

        // hasVendorConsent comes from vendor 755's legitimate-interest bit, not from its consent
        // bit.
        boolean hasVendorConsent = AppSettings.hasBit(755, sp.getString("IABTCF_VendorLegitimateInterests", null));

        String sVendorLegitimateInterests = sp.getString("IABTCF_PurposeLegitimateInterests", null);

        // these purposes accept either legitimate interest or consent
        for (Integer purposeId : Arrays.asList(2, 7, 9, 10)) {
            // Example for purpose 7: if the vendor legitimate-interest bit and purpose
            // legitimate-interest bit 7 are both set, it passes even with consent bit 7 clear.
            // With the vendor bit clear, consent bit 7 alone must be set.
            if ((!hasVendorConsent || !AppSettings.hasBit(purposeId, sVendorLegitimateInterests)) && !AppSettings.hasBit(purposeId, sVendorConsents))
                return false;
        }

        return true;
    }


    @Override
    public void loadAndShowConsentDialog(Activity activity, ConsentListener listener) {

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // The first callback receives the UMP success notice and the second receives the failure
        // notice.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity, params,
                new PayloadCallback(19, activity, listener),
                new IndexedCallback(27));

    }

    @Override
    public void showConsentDialog(Activity activity, ConsentListener listener) {
        ConsentFormCallback callback = new ConsentFormCallback(listener, 0);
        UserMessagingPlatform.showPrivacyOptionsForm(activity, callback);
    }
}
