/*
 * Points the preference manager at the "ui" file, lets the subclass set the content, then fills
 * the list from R.xml.sound.
 */
package raldezo.gesture.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import raldezo.gesture.R;

/** Another version's sound settings: the lock, unlock and error sounds, in its "ui" settings. */
@SuppressWarnings("deprecation")
public abstract class BaseSoundSettingsActivity extends PreferenceActivity {

    /** Sets the content; it holds the list (android.R.id.list). */
    protected abstract void setupContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the preferences are added, so they bind to the "ui" file.
        getPreferenceManager().setSharedPreferencesName("ui");
        setupContentView();
        addPreferencesFromResource(R.xml.sound);
    }
}
