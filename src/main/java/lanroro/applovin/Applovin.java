/*
 * Ad provider under key 'M' that sets up the AppLovin SDK with MAX mediation and builds this
 * package's interstitial, rewarded and native ads. Full-screen ads need the activity held in
 * AdsManager.instance.fragmentHolder, and their factories return null when it is absent.
 */
package lanroro.applovin;

import android.content.Context;

import androidx.annotation.Keep;

import util.Config;

import com.applovin.sdk.AppLovinSdk;

import ads.AdBaseActivity;
import ads.AdProvider;
import ads.AdsManager;
import ads.InterstitialListener;
import ads.NativeAdProvider;
import ads.RewardedAdSource;

import java.util.Arrays;

@Keep
class Applovin implements AdProvider {

    public Applovin() {}

    @Override
    public char getKey() {
        return 'M';
    }

    @Override
    public void initialize(Context context){
        final AppLovinSdk ins = AppLovinSdk.getInstance(context);
        if (Config.debug){
            // Test device ids are registered only when Config.debug is set.
            ins.getSettings().setTestDeviceAdvertisingIds(Arrays.asList("TEST_DEVICE_ADVERTISING_ID_1", "TEST_DEVICE_ADVERTISING_ID_2"));
        }
        ins.getSettings().setMuted(true);

        ins.setMediationProvider("max");
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public ads.InterstitialAd2 createInterstitial(Context context, InterstitialListener listener, String config) {
        final AdBaseActivity activity = AdsManager.instance.fragmentHolder;
        return activity != null? new InterstitialAd2(activity, listener, config) : null;
    }

    @Override
    public ads.RewardedAd2 createRewarded(Context context, RewardedAdSource callback, String config) {
        final AdBaseActivity activity = AdsManager.instance.fragmentHolder;
        return activity != null? new RewardedAd2(activity, callback, config) : null;
    }

    @Override
    public ads.NativeAd2 createNative(Context context, NativeAdProvider callback, String config) {
        // Config "M2" gives a MAX native ad on network 0. Any other config gives a BannerAd, which
        // makes a one-character config such as "M" into an MREC and a longer one such as "M1" into
        // a banner.
        return "M2".equals(config)? new NativeAd2(context, callback, config, 0) : new BannerAd(context, callback, config);
    }
}
