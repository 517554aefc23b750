/*
 * The sound settings screen with an ad, using its own unit id. It keeps the ad view and passes the
 * activity's pause, resume and destroy on to it, checking for null each time.
 */
package raldezo.gesture;

import com.google.android.gms.ads.AdView;

import raldezo.common.free.AdHelper;
import raldezo.gesture.common.BaseSoundSettingsActivity;

public class SettingsSoundActivityFree extends BaseSoundSettingsActivity {
    
    private AdView adView;

    @Override
    protected final void setupContentView() {
        setContentView(AdHelper.createAdLayout(this, "AD_UNIT_ID_SOUND_SETTINGS"));
        // Null is allowed here; the lifecycle methods skip a missing ad view.
        adView = AdHelper.findAdView(this);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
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
