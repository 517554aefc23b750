package app.quarirel;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.NativeAd2;
import ads.NativeSyleFen;

import raldezo.events.n0_2;
import raldezo.events.v0_2;
import raldezo.events.w_2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

import prefs.Logger;

import raldezo.gesture.R;

import util.AppUtils;

public class NightModePickerFragment extends SingleChoiceFragment implements NativeSyleFen {
    /**
     * Index 0 becomes -1 on API 29 and above and 3 below; 1 and 2 pass through. Positions must
     * match the option ids "0", "1" and "2" in getOptionsJson.
     */
    private static final int[] THEMES = {Build.VERSION.SDK_INT >= 29 ? -1 : 3, 1, 2};
    public static final int defaultIndex;

    /**
     * Expects an index from 0 to 2. Anything else throws ArrayIndexOutOfBoundsException before any
     * check runs.
     */
    public static void applyNightMode(int i) {
        int i2 = THEMES[i];
        v0_2 delegateState = w_2.s;
        if (i2 == -1 || i2 == 0 || i2 == 1 || i2 == 2 || i2 == 3) {
            // Delegates are refreshed only when w_2.t actually changes. Picking the current value
            // returns without touching them.
            if (w_2.t != i2) {
                w_2.t = i2;
                // The delegate list is walked under the w_2.z lock. Cleared weak references give
                // null and are skipped.
                synchronized (w_2.z) {
                    Iterator<WeakReference> it = ((Iterable<WeakReference>) w_2.y).iterator();
                    while (it.hasNext()) {
                        w_2 delegate = (w_2) it.next().get();
                        if (delegate != null) {
                            ((n0_2) delegate).o(true, true);
                        }
                    }
                }
                return;
            }
            return;
        }
        Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
    }

    @Override // ads.NativeSyleFen
    public final void onAdAttached(NativeAd2 ad, Fragment fragment, View view) {
        com.applovin.impl.adview.x_2.c(view);
    }

    @Override // ads.NativeSyleFen
    public final void onAdViewCreated(View view) {
    }

    @Override // ads.NativeSyleFen
    public final void onAdReady(NativeAd2 ad, boolean z, Fragment fragment, View view) {
        com.applovin.impl.adview.x_2.a(ad, z, fragment, view);
    }

    @Override // ads.NativeSyleFen
    public final void onAdRemoved(Fragment fragment, NativeAd2 ad) {
        com.applovin.impl.adview.x_2.b(fragment, ad);
    }

    @Override
    public final JSONObject getAdConfig() {
        FragmentActivity activity = requireActivity();
        return AppUtils.jsonOf("p", "p", "i", 2, "cv", 1, "l", "#i", "is", AppUtils.dpToPxRounded(activity, 32.0f), "im", AppUtils.getThemeDimension(activity, R.attr.listPreferredItemPaddingStart));
    }

    static {
        defaultIndex = 0;
    }

    @Override // app.quarirel.SingleChoiceFragment
    public final String getSelectedTag() {
        // The tag is the index as a string, which lets findViewWithTag match the option id. It
        // falls back to 0, the same as defaultIndex.
        return Integer.toString(Logger.getInt(0, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "dn"));
    }

    @Override // app.quarirel.SingleChoiceFragment
    public final void onTagSelected(String str) {
        int parseInt = Integer.parseInt(str);
        // Storing first means a later getSelectedTag sees the new value. Tags come from the option
        // ids, so parseInt gets only "0" to "2".
        Logger.putInt(parseInt, "4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe", "dn");
        applyNightMode(parseInt);
    }

    @Override
    public final String getOptionsJson() {
        return "{\"t\":\"@dn\",\"l\":[{\"i\":\"0\",\"t\":\"@dns\",\"s\":\"@dnl\",\"l\":\"ptsc\"},{\"i\":\"1\",\"t\":\"@dnd\",\"l\":\"ptc\"},{\"i\":\"2\",\"t\":\"@dnn\",\"l\":\"ptc\"}]}";
    }
}
