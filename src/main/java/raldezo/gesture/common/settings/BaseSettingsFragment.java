/*
 * Inflates R.xml.settings against the "ui" file, then wraps the fragment's usual list view in a
 * vertical LinearLayout so that more views can sit under it.
 */
package raldezo.gesture.common.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import raldezo.gesture.R;

/**
 * Another version's settings list, kept in its "ui" settings. Its view is a column (R.id.root)
 * that holds the list, so that more can go below it.
 */
@SuppressWarnings("deprecation")
public class BaseSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the preferences are added, so they bind to "ui".
        getPreferenceManager().setSharedPreferencesName("ui");
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setId(R.id.root);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 and weight 1 let the list fill what later children leave; AdHelper.findAdView
        // looks for a banner as the second child of R.id.root.
        root.addView(super.onCreateView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
