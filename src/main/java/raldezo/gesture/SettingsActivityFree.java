/*
 * A settings screen with an ad. Its content is an ad layout built for its own unit id, and it
 * keeps the ad view so that pause, resume and destroy can be passed on to it. The sound settings
 * entry opens the ad version of the sound screen, and the menu links to the store page of the pro
 * package.
 */
package raldezo.gesture;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import links.AppLinks;

import raldezo.common.free.AdHelper;
import raldezo.gesture.common.BaseSettingsActivity;

@SuppressWarnings("deprecation")
public class SettingsActivityFree extends BaseSettingsActivity {

    private AdView adView;

    @Override
    protected final void setupContentView() {
        setContentView(AdHelper.createAdLayout(this, "AD_UNIT_ID_SETTINGS"));
        // The ad view may come back null, which is why every later use is guarded.
        adView = AdHelper.findAdView(this);
    }

    @Override
    protected final void openSoundSettings() {
        startActivity(new Intent(this, SettingsSoundActivityFree.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The ad is destroyed before the activity's own teardown.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.pro) {
            AppLinks.openStorePage(this, "raldezo.gesture.pro");
        }
        // True is returned for every item, unknown ones included.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
