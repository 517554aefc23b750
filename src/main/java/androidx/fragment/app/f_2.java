package androidx.fragment.app;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import ads.ConsentListener;
import ads.NativeAdProvider;

import lanroro.admob.ConsentFormCallback;
import lanroro.admob.NativeAdWrapper;

/**
 * The app's own listener (not the fragment library's API). Kind 21: the color picker recolors
 * the text t of the clock screen u. Kind 19: the consent status of activity t is known, so the
 * consent form shows if it is required, then listener u is told. Kind 20: AdMob native ad t has
 * loaded for provider u.
 */
public final class f_2 implements ConsentInformation.OnConsentInfoUpdateSuccessListener, NativeAd.OnNativeAdLoadedListener {

	public final int kind;
	public final Object t;
	public final Object u;

	public f_2(int kind, Object t, Object u) {
		this.kind = kind;
		this.t = t;
		this.u = u;
	}

	@Override
	public void onConsentInfoUpdateSuccess() {
		UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) t, new ConsentFormCallback((ConsentListener) u, 1));
	}

	/** A released wrapper (state -1) destroys the late ad instead of keeping it. */
	@Override
	public void onNativeAdLoaded(NativeAd ad) {
		NativeAdWrapper owner = (NativeAdWrapper) t;
		if (owner.state == -1) {
			ad.destroy();
			return;
		}
		owner.nativeAd = ad;
		owner.markLoaded();
		((NativeAdProvider) u).attachNativeAd(owner);
	}
}
