/*
 * Ad provider registered under key 'T' that starts the AnyThink SDK and hands out interstitial,
 * native and rewarded ads. initialize starts the SDK with an app ID and key read from string
 * resources. In debug builds it first applies a debugger configuration.
 */
package lanroro.topon;

import android.content.Context;

import androidx.annotation.Keep;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;

import ads.AdProvider;
import ads.InterstitialAd2;
import ads.InterstitialListener;
import ads.NativeAd2;
import ads.NativeAdProvider;
import ads.RewardedAd2;
import ads.RewardedAdSource;

import util.Config;

import raldezo.gesture.R;

@Keep
class Topon implements AdProvider {
    public Topon() {}

    @Override
    public char getKey() {
        return 'T';
    }

    @Override
    public void initialize(Context context) {
        if (Config.debug) {
            // Applied before ATSDK.init, and only when Config.debug is set.
            ATSDK.setDebuggerConfig(context, "YOUR_TEST_DEVICE_ID",
                    new ATDebuggerConfig.Builder(1).setNativeType(4).build());
        }

        ATSDK.init(context, context.getString(R.string.tai), context.getString(R.string.tak));
    }

    @Override
    public InterstitialAd2 createInterstitial(final Context context, final InterstitialListener listener, final String adUnitId) {
        // All three ad types are built from lanroro.applovin classes.
        return new lanroro.applovin.InterstitialAd2(context, listener, adUnitId);
    }

    @Override
    public NativeAd2 createNative(final Context context, final NativeAdProvider listener, final String adUnitId) {
        return new lanroro.applovin.NativeAd2(context, listener, adUnitId, 1);
    }

    @Override
    public RewardedAd2 createRewarded(final Context context, final RewardedAdSource listener, final String adUnitId) {
        return new lanroro.applovin.RewardedAd2(context, listener, adUnitId);
    }
}
