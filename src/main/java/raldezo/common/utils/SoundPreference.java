/*
 * A notification-sound picker that uses the system default notification URI as a marker for one of
 * two built-in sounds, lock or unlock, chosen by the preference key. A stored value is read as
 * follows: null or the default URI means the built-in file, an empty string means silent (null),
 * and anything else is parsed as it stands. When saving, the built-in path is turned back into the
 * default URI, so the picker's default entry, which points at that path, reads back the same way.
 */
package raldezo.common.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.util.AttributeSet;

import app.util.AppUtils;
import raldezo.gesture.R;

@SuppressWarnings("deprecation")
public class SoundPreference extends RingtonePreference {

    private static final String defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    /**
     * Index 0 is the lock sound and index 1 the unlock sound; initialize and both static helpers
     * rely on this order.
     */
    private static final String[] soundPaths = new String[] { "/system/media/audio/ui/Lock.ogg",
            "/system/media/audio/ui/Unlock.ogg" };

    /**
     * Null when the key matches neither sound key.
     */
    private String soundPath;

    public SoundPreference(Context context) {
        super(context);
        initialize();
    }

    public SoundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SoundPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public static Uri lockSoundUri(String uri) {
        // Nothing stored yet (null) or the default URI gives the Lock.ogg path, and "" gives null.
        if (uri == null || defaultSoundUri.equals(uri)) {
            return Uri.parse(soundPaths[0]);
        }
        return uri.isEmpty() ? null : Uri.parse(uri);
    }

    private void initialize() {
        setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        if (getShowDefault()) {
            // The default value is set only when the picker shows a default entry.
            setDefaultValue(defaultSoundUri);
        }

        String key = getKey();
        soundPath = getContext().getString(R.string.lock_sound_key).equals(key) ? soundPaths[0] : getContext()
                .getString(R.string.unlock_sound_key).equals(key) ? soundPaths[1] : null;
    }

    public static Uri unlockSoundUri(String uri) {
        if (uri == null || defaultSoundUri.equals(uri)) {
            return Uri.parse(soundPaths[1]);
        }
        return uri.isEmpty() ? null : Uri.parse(uri);
    }

    public static Uri parseUri(String uri) {
        // Unlike the two helpers above, this does no default mapping: null or "" gives null.
        return uri == null || uri.isEmpty() ? null : Uri.parse(uri);
    }

    @Override
    protected void onClick() {
        try {
            // If launching the picker fails, the two exceptions are turned into toasts.
            super.onClick();
        } catch (SecurityException e) {
            AppUtils.showToast(getContext(), "Failed to pick ringtone.");
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(getContext(), "No app found to pick ringtone.");
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPrepareRingtonePickerIntent(Intent ringtonePickerIntent) {
        super.onPrepareRingtonePickerIntent(ringtonePickerIntent);

        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getTitle());
        if (getShowDefault() && soundPath != null) {
            // The picker's "default" entry plays the built-in file rather than the system
            // notification sound; a key without a built-in file keeps the picker's default.
            ringtonePickerIntent
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Uri.parse(this.soundPath));
        }
    }

    @Override
    protected boolean persistString(String value) {
        // For example, under the lock key a returned "/system/media/audio/ui/Lock.ogg" is stored
        // as the default URI string, while any other value is stored unchanged.
        return super.persistString(soundPath != null && soundPath.equals(value) ? defaultSoundUri : value);
    }
}
