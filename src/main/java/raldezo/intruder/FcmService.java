package raldezo.intruder;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class FcmService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // getData holds only the custom payload keys: the keys that the messaging system adds
        // (google., gcm., from, message_type, collapse_key) and values that are not text are left
        // out.
        // Without a non-empty "eb" value, nothing is stored or registered.
        final String email = message.getData().get("eb");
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
            EmailUtils.storeEmailAddress(this, email, true);
        } catch (JSONException ignored) {}
    }

    @Override
    public final void onDeletedMessages() {
    }

}
