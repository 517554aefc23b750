package raldezo.intruder;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.collections.b_2;

import app.util.AppUtils;

import v8.s_2;

public class FcmService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(s_2 message) {
        // Builds t only once, from s: only String values are kept, and keys with the google. or
        // gcm. prefix, plus from, message_type and collapse_key, are dropped. Later reads
        // therefore see only the custom payload keys.
        if (message.t == null) {
            final b_2 map = new b_2();
            final BaseBundle data = message.s;
            for (final String key : data.keySet()) {
                final Object value = data.get(key);
                if (!(value instanceof String)) continue;
                final String s = (String) value;
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
                    continue;
                }
                map.put(key, s);
            }
            message.t = map;
        }

        // Without a non-empty "eb" value, nothing is stored or registered.
        final String email = (String) message.t.getOrDefault("eb", null);
        if (TextUtils.isEmpty(email)) return;
        try {
            final JSONArray entries = AppUtils.loadEntries(this);
            JSONObject entry = AppUtils.findEntryByEmail(entries, email);
            if (entry != null) {
                final int stat = entry.optInt("s", 0);
                // An entry whose "s" is already positive is left as it is, so a repeated message
                // for the same email neither saves nor registers again.
                if (stat > 0) return;
                entry.put("s", 1);
            } else {
                entry = new JSONObject().put("e", email).put("s", 1);
                entries.put(entry);
            }
            // The save happens before registration. Any JSONException ends the handling silently.
            AppUtils.saveEntries(this, entries);
            AppUtils.registerEmailAddress(this, email, "fcm");
        } catch (JSONException ignored) {}
    }

    @Override
    public final void onDeletedMessages() {
    }

}
