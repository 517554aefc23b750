/*
 * Fragment-side hooks that supply the native ad layout config and receive the ad's view and
 * lifecycle events.
 */
package ads;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public interface NativeSyleFen {
	void onAdViewCreated(View view);
	void onAdReady(NativeAd2 ad, boolean isCached, Fragment f, View view);
	void onAdRemoved(Fragment f, NativeAd2 ad);
	void onAdAttached(NativeAd2 ad, Fragment f, View view);
	JSONObject getAdConfig();
}
