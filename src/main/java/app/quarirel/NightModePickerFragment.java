/*
 * Lets the user pick one of three night-mode options and applies the pick at once through
 * AppCompatDelegate. The stored value is an index from 0 to 2. SingleChoiceFragment matches it as
 * a string row tag, and THEMES maps it to an AppCompat night mode.
 */
package app.quarirel;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.NativeAd2;
import ads.NativeSyleFen;

import org.json.JSONObject;

import prefs.AppSettings;

import raldezo.gesture.R;

import app.util.AppUtils;
import ads.ScreenAds;

public class NightModePickerFragment extends SingleChoiceFragment implements NativeSyleFen {
    /**
     * Index 0 is MODE_NIGHT_FOLLOW_SYSTEM (-1) on API 29 and up and MODE_NIGHT_AUTO_BATTERY (3)
     * below that; 1 and 2 are MODE_NIGHT_NO and MODE_NIGHT_YES. For example, tag "2" turns night
     * mode on.
     */
    private static final int[] THEMES = {Build.VERSION.SDK_INT >= 29 ? -1 : 3, 1, 2};
    public static final int defaultIndex;

    public static void applyNightMode(int i) {
        // Activities are recreated only when the mode actually changes.
        AppCompatDelegate.setDefaultNightMode(THEMES[i]);
    }

    @Override
    public final void onAdAttached(NativeAd2 ad, Fragment fragment, View view) {
        ScreenAds.removeNativeAdView(view);
    }

    @Override
    public final void onAdViewCreated(View view) {
    }

    @Override
    public final void onAdReady(NativeAd2 ad, boolean loaded, Fragment fragment, View view) {
        ScreenAds.attachNativeAd(ad, loaded, fragment, view);
    }

    @Override
    public final void onAdRemoved(Fragment fragment, NativeAd2 ad) {
        ScreenAds.releaseNativeAd(fragment, ad);
    }

    @Override
    public final JSONObject getAdConfig() {
        FragmentActivity activity = requireActivity();
        // requireActivity throws if the fragment is detached; the 32 dp size is converted to
        // pixels for this activity.
        return AppUtils.jsonOf("p", "p", "i", 2, "cv", 1, "l", "#i", "is", AppUtils.dpToPxRounded(activity, 32.0f), "im", AppUtils.getThemeDimension(activity, R.attr.listPreferredItemPaddingStart));
    }

    static {
        defaultIndex = 0;
    }

    @Override
    public final String getSelectedTag() {
        // Integer.toString yields the exact text of the option ids, so findViewWithTag in
        // onViewCreated can find the stored row.
        return Integer.toString(AppSettings.getInt(0, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "dn"));
    }

    @Override
    public final void onTagSelected(String tag) {
        int mode = Integer.parseInt(tag);
        // Storing first means a later getSelectedTag sees the new value. Tags come from the option
        // ids, so the mode is only 0 to 2.
        AppSettings.putInt(mode, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "dn");
        applyNightMode(mode);
    }

    @Override
    public final String getOptionsJson() {
        return "{\"t\":\"@dn\",\"l\":[{\"i\":\"0\",\"t\":\"@dns\",\"s\":\"@dnl\",\"l\":\"ptsc\"},{\"i\":\"1\",\"t\":\"@dnd\",\"l\":\"ptc\"},{\"i\":\"2\",\"t\":\"@dnn\",\"l\":\"ptc\"}]}";
    }
}
