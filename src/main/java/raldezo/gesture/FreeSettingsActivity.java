/*
 * Settings screen that hands the shared settings UI a fragment which adds a banner ad and a menu
 * entry for the pro package. The fragment creates the ad view under the root layout after the base
 * view is inflated. It keeps a reference to the ad view so it can forward resume, pause and
 * destroy to it. The options menu inflates R.menu.main, and the pro item opens the store page.
 */
package raldezo.gesture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import links.AppLinks;
import raldezo.common.free.AdFactory;
import raldezo.gesture.common.BaseGestureActivity;
import raldezo.gesture.common.settings.BaseSettingsFragment;

public class FreeSettingsActivity extends BaseGestureActivity {

    @Override
    protected final BaseSettingsFragment createFragment() {
        return new AdSettingsFragment();
    }

    public static final class AdSettingsFragment extends BaseSettingsFragment {
        private AdView adView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
            // AdFactory may return null. In that case nothing is added and adView stays null, so
            // every lifecycle forward below is skipped.
            AdView mAdView = AdFactory.createAdView(linearLayout.getContext(), "ca-app-pub-0000000000000000/0000000000");
            if (mAdView != null) {
                // The ad spans the full width and wraps its height, appended after the base
                // fragment's children.
                linearLayout.addView(mAdView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            adView = mAdView;

            return view;
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (adView != null) {
                adView.resume();
            }
        }

        @Override
        public final void onPause() {
            super.onPause();
            if (adView != null) {
                adView.pause();
            }
        }

        @Override
        public final void onDestroy() {
            // The ad view is destroyed before the fragment's own teardown runs.
            if (adView != null) adView.destroy();
            super.onDestroy();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this call onCreateOptionsMenu is never invoked, and the pro item would not
            // appear.
            setHasOptionsMenu(true);
        }

        @Override
        public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.main, menu);
        }

        @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            // Every other item falls through to the base fragment's handling.
            if (item.getItemId() == R.id.pro) {
                AppLinks.openStorePage(getActivity(), "raldezo.gesture.pro");
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
