/*
 * Fills the preference list from R.xml.settings and answers a click on the "sound" row by calling
 * the subclass's openSoundSettings.
 */
package raldezo.gesture.common;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import raldezo.gesture.R;

/**
 * Another version's settings list, kept in its "ui" settings, where its lock reads them. The
 * "sound" row opens the sound settings.
 */
@SuppressWarnings("deprecation")
public abstract class BaseSettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {

    /** Sets the content; it holds the list (android.R.id.list). */
    protected abstract void setupContentView();

    protected abstract void openSoundSettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the preferences are added, so that they read and write the "ui" file
        // rather than the default one.
        getPreferenceManager().setSharedPreferencesName("ui");
        setupContentView();
        addPreferencesFromResource(R.xml.settings);
        // R.xml.settings must contain a preference keyed "sound", or findPreference returns null
        // and this line throws.
        findPreference("sound").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        openSoundSettings();
        // Returning true marks the click as handled.
        return true;
    }
}
