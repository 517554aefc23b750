package lanroro.prinerel;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelConfiguration;
import prinerel.sdk.networkadapter.PrineRelS2sBiddingManager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;

import m8.b_2;
import m8.h_2;
import m8.i_2;
import m8.k_2;
import m8.n_2;
import m8.p_2;

import o8.a_2;

import q8.d;
import q8.j_2;

import raldezo.gesture.R;

@Keep
public class Prinerel implements i_2 {
	
	@Override
	public char getKey() {
		return 'A';
	}

	@Override
	public void initialize(Context context) {
		final PrineRelConfiguration.Builder builder = new PrineRelConfiguration.Builder(null, context.getString(R.string.aai)).setApplicationContext(context);
		if (j_2.a) {
			builder.showUIWarningsForDebuggableBuild(true);
		}

		PrineRel.getInstance().init(builder.build());
	}

	@Override
	public void onActiveActivityChanged(Activity activity) {
		// Only hands PrineRel the activity when it differs from the one it already holds.
		if (activity != PrineRel.getInstance().getActivity()) {
			PrineRel.getInstance().setLauncherActivity(activity);
		}
	}


	// Clears the S2S bidding manager's per-zone last request times via reflection
	private static void disableS2SRequestInterval() {
		try {
			// Reads the static field "instance". Any exception, such as a missing field or a
			// failed cast, is swallowed so ad creation still goes on.
			final Object manager = d.d(null, PrineRelS2sBiddingManager.class, "instance");
			if (manager != null) {
				final ConcurrentHashMap<?, ?> lastRequestMap = (ConcurrentHashMap<?, ?>) d.d(manager, manager.getClass(), "zoneLastRequestMap");
				lastRequestMap.clear();
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public k_2 createInterstitial(Context context, k_2.a_2 listener, int priority) {
		// Cleared before every interstitial so the per-zone interval does not hold back the next
		// S2S request.
		disableS2SRequestInterval();
		return new a_2(context, listener);
	}

	@Override
	public n_2 createNative(Context context, n_2.b_2 listener, int priority) {
		// Native ads need h_2.h.g. When it is null, no native ad is made, null is returned and the
		// map stays as it is.
		final b_2 manager = h_2.h.g;
		if (manager != null) {
			disableS2SRequestInterval();
			return new o8.b_2(manager, listener);
		}
		return null;
	}

	/**
	 * Rewarded ads are not offered by this provider; this always returns null.
	 */
	public p_2 createRewarded(Context context, p_2.b_2 listener, int priority) {
		return null;
	}

}
