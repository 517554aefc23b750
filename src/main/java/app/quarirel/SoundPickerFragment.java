/*
 * Lists three sound options. Tapping one opens RingtonePickerFragment in a centered dialog with
 * the row's title, its key, the current value and, for the lock and unlock sounds, the first
 * system sound file that exists as the default. A shared SoundPlayer is reference-counted across
 * onCreate and onDestroy. Ad callbacks pass through to ScreenAds.
 */
package app.quarirel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ads.ScreenAds;

import java.io.File;

import org.json.JSONObject;

import raldezo.gesture.R;

import ads.NativeAd2;
import ads.NativeSyleFen;
import prefs.AppSettings;
import prefs.RemoteSettings;
import app.util.DialogBuilder;
import app.util.AppUtils;
import app.view.SoundPlayer;

public class SoundPickerFragment extends SettingsBaseFragment
		implements NativeSyleFen {

	@Override
	public String getOptionsJson () {
		// The entry ids here are the tags that onClick switches on.
		return "{\"t\":\"@rs\",\"l\":[" +
				"{\"i\":\"rl\",\"t\":\"@rl\"}," +
				"{\"i\":\"ru\",\"t\":\"@ru\"}," +
				"{\"i\":\"re\",\"t\":\"@re\"}" +
				"]}";
	}

	@Override
	public void onAdAttached (NativeAd2 nativeAd2, Fragment fragment, View nativeAdView) {
		ScreenAds.removeNativeAdView(nativeAdView);
	}

	@Override
	public JSONObject getAdConfig () {
		return AppUtils.jsonOf(new Object[]{"p", "p", "i", 1, "cs", 11, "cv", 1});
	}

	@Override
	public void onAdViewCreated (View nativeAdView) {
	}

	@Override
	public void onAdReady (NativeAd2 nativeAd2, boolean b, Fragment fragment, View nativeAdView) {
		ScreenAds.attachNativeAd(nativeAd2, b, fragment, nativeAdView);
	}

	@Override
	public void onAdRemoved (Fragment fragment, NativeAd2 nativeAd2) {
		ScreenAds.releaseNativeAd(fragment, nativeAd2);
	}

	@Override
	public void onClick (View v) {
		// A tag outside the three cases still opens the picker, with no value and no default.
		String option = (String) v.getTag();
		Bundle arguments = new Bundle();
		arguments.putCharSequence("t", ((TextView) v).getText());
		arguments.putString("k", option);
		String selected;
		String candidate;
		switch (option) {
		case "re":
			// This option has no default path, and its stored value falls back to a string
			// resource.
			selected = AppSettings.getString("re",
					v.getContext().getString(R.string.se));
			arguments.putString("v", selected);
			break;
		case "rl":
			selected = RemoteSettings.getLockSound(v.getContext());
			arguments.putString("v", selected);
			// first existing system sound is the default
			candidate = "";
			for (String str : new String[]{"/system/media/audio/ui/Lock.ogg", "/product/media/audio/ui/Lock.ogg"}) {
				File file = new File(str);
				if (file.exists()) {
					candidate = str;
					break;
				}
			}
			arguments.putString("d", candidate);
			break;
		case "ru":
			selected = RemoteSettings.getUnlockSound(v.getContext());
			arguments.putString("v", selected);
			candidate = "";
			for (String str : new String[]{"/system/media/audio/ui/Unlock.ogg", "/product/media/audio/ui/Unlock.ogg"}) {
				File file = new File(str);
				if (file.exists()) {
					candidate = str;
					break;
				}
			}
			arguments.putString("d", candidate);
			break;
		}
		Fragment fragment = new RingtonePickerFragment();
		fragment.setArguments(arguments);
		new DialogBuilder(this, Gravity.CENTER)
				.show(false, fragment);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on first use; the count goes up for each screen, and SoundPlayer.release in
		// onDestroy pairs with it.
		if (SoundPlayer.current == null)
			SoundPlayer.current = new SoundPlayer();
		SoundPlayer.current.refCount++;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		SoundPlayer.release();
	}
}
