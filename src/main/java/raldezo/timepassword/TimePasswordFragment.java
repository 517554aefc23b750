/*
 * Fragment for the time-password keypad screen. It inflates the tpm layout and wires listeners
 * onto the reset image, each grid button, the fab and a second image. It also implements
 * NativeSyleFen, passing each native-ad callback to ScreenAds.
 */
package raldezo.timepassword;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import listeners.ClickListener;

import ads.NativeAd2;
import ads.NativeSyleFen;

import ads.ScreenAds;

import org.json.JSONObject;

import raldezo.gesture.R;

import app.util.AppUtils;

public class TimePasswordFragment extends Fragment implements NativeSyleFen {

    public static final int DEFAULT_FLAG;
    static {
        int flag = 0;
        DEFAULT_FLAG = flag;
    }

    @Override
    public final void onAdAttached(NativeAd2 ad, Fragment fragment, View view) {
        ScreenAds.removeNativeAdView(view);
    }

    @Override
    public final JSONObject getAdConfig() {
        return AppUtils.jsonOf("p", "p", "cv", 1, "l", "#c");
    }

    @Override
    public final void onAdViewCreated(View adLayout) {

    }

    @Override
    public final void onAdReady(NativeAd2 ad, boolean shown, Fragment fragment, View view) {
        ScreenAds.attachNativeAd(ad, shown, fragment, view);
    }

    @Override
    public final void onAdRemoved(Fragment fragment, NativeAd2 ad) {
        ScreenAds.releaseNativeAd(fragment, ad);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return AppUtils.inflateListLayout(inflater, container, R.layout.tpm, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Text
        final TextView textView = view.findViewById(R.id.text);
        // LinkMovementMethod makes clickable spans in the text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        View resetView = view.findViewById(R.id.image);
        // The reset image and each grid button get KeypadClickListener instances over the same
        // image and text view, differing only in the mode argument: 0 here, 1 for the grid.
        resetView.setOnClickListener(new KeypadClickListener(resetView, textView, 0));

        // Grid
        ViewGroup grid = view.findViewById(R.id.grid);
        {
            // One listener instance is shared by all buttons. Only TextView children receive it;
            // other children of the grid get no listener from this code.
            final View.OnClickListener clickListener = new KeypadClickListener(resetView, textView, 1);
            for (int i = 0; i < grid.getChildCount(); i++) {
                final View btn = grid.getChildAt(i);
                if (btn instanceof TextView) {
                    btn.setOnClickListener(clickListener);
                }
            }
        }

        // The save listener receives the fragment, the root view and the text view, so it can read
        // what the keypad entered.
        view.findViewById(R.id.fab).setOnClickListener(new PatternSaveListener(this, view, textView));

        view.findViewById(R.id.image2).setOnClickListener(new ClickListener(this, 12));
    }
}
