package prefs;

import android.app.Activity;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.util.AppUtils;

/**
 * The app's remote settings: values kept in the settings store "w8tyqcd…", each read with the
 * default that the caller passes; and the lock's sounds.
 */
public final class RemoteSettings {

	public static final String STORE = "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb";

	public static String getString(String key, String defaultValue) {
		return MMKV.mmkvWithID(STORE).decodeString(key, defaultValue);
	}

	/** The remote switch "X": when on, a new PIN closes its screen instead of opening the setup. */
	public static boolean skipsSetup() {
		return getInt(0, "X") != 0;
	}

	/** The address that intruder photos are mailed to; null stops the mail. */
	public static void setIntruderEmail(Activity activity, String email) {
		try {
			JSONArray entries = AppUtils.loadEntries(activity);
			JSONArray kept = new JSONArray();
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				if (entry.optInt("s", 0) > 0)
					kept.put(entry);
			}
			if (email != null)
				kept.put(new JSONObject().put("e", email).put("s", 0));
			AppUtils.saveEntries(activity, kept);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getInt(int defaultValue, String key) {
		return MMKV.mmkvWithID(STORE).decodeInt(key, defaultValue);
	}

	/** The lock sound: the stored choice, or the system's lock sound. */
	public static String getLockSound(Context context) {
		return AppSettings.getString("rl", systemSound("Lock.ogg"));
	}

	/** The unlock sound: the stored choice, or the system's unlock sound. */
	public static String getUnlockSound(Context context) {
		return AppSettings.getString("ru", systemSound("Unlock.ogg"));
	}

	/** The system's UI sound of the name, or none where the device has no such file. */
	private static String systemSound(String name) {
		for (String dir : new String[]{"/system/media/audio/ui/", "/product/media/audio/ui/"})
			if (new File(dir + name).exists())
				return dir + name;
		return "";
	}
}
