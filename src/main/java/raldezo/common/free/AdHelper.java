/*
 * Builds a vertical column with id R.id.root whose first child is the list and whose optional
 * second child is the banner; findAdView depends on that child order.
 */
package raldezo.common.free;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import raldezo.gesture.R;

/** A settings list (android.R.id.list) with a banner below it. */
public final class AdHelper {

    public static LinearLayout createAdLayout(Activity activity, String adUnitId) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(R.id.root);
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        // Height 0 with weight 1 lets the list take whatever height the banner leaves, so the
        // banner stays at the bottom.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        AdView adView = AdFactory.createAdView(activity, adUnitId);
        if (adView != null)
            layout.addView(adView);
        return layout;
    }

    /** The banner of the layout above, or null without one. */
    public static AdView findAdView(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.root);
        // The activity must contain a view with id R.id.root; any second child is cast to AdView,
        // so nothing else may follow the list.
        return layout.getChildCount() > 1 ? (AdView) layout.getChildAt(1) : null;
    }
}
