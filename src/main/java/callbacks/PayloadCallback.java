/*
 * Serves as one listener object for two callbacks: a consent-info success and a native-ad load.
 * What target and payload hold depends on kind. The consent path takes an Activity and a
 * ConsentListener; the native-ad path takes a NativeAdWrapper and a NativeAdProvider.
 */
package callbacks;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import ads.ConsentListener;
import ads.NativeAdProvider;

import lanroro.admob.ConsentFormCallback;
import lanroro.admob.NativeAdWrapper;

/**
 * The app's own listener. Kind 21: the color picker recolors the text target of the clock screen
 * payload. Kind 19: the consent status of activity target is known, so the consent form shows if
 * it is required, then listener payload is told. Kind 20: AdMob native ad target has loaded for
 * provider payload.
 */
public final class PayloadCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener, NativeAd.OnNativeAdLoadedListener {

	public final int kind;
	public final Object target;
	public final Object payload;

	public PayloadCallback(int kind, Object target, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void onConsentInfoUpdateSuccess() {
		// After the status update, the form loads and shows only when the consent library says it
		// is required. The ConsentFormCallback carries the payload listener on to the moment the
		// form ends.
		UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) target, new ConsentFormCallback((ConsentListener) payload, 1));
	}

	/** A released wrapper (state -1) destroys the late ad instead of keeping it. */
	@Override
	public void onNativeAdLoaded(NativeAd ad) {
		NativeAdWrapper owner = (NativeAdWrapper) target;
		if (owner.state == -1) {
			ad.destroy();
			return;
		}
		// The ad is stored and the wrapper marked loaded before the provider receives it, so the
		// provider finds a ready wrapper.
		owner.nativeAd = ad;
		owner.markLoaded();
		((NativeAdProvider) payload).attachNativeAd(owner);
	}
}
