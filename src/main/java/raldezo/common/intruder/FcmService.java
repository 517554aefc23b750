package raldezo.common.intruder;

import a.e.a_2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import shared.common.util.Utils;
import shared.data.local.prefs.PrefStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    public static String getEmailId(Context context) {

        return PrefStore.getString(context, "ui", "ei", null);
    }

    public static void setBounceEnabled(Context context, boolean enabled) {

        PrefStore.putBoolean(context, "misc", "be", enabled);
    }

    public static boolean isListed(Context context, String email) {

        String[] list = new String[] {};
        try {

            String concat = Utils.readText(Utils.resolveFile(context, "3hU0UHzGZTxb2TJ6n4xt"));
            if (concat == null) {

                return false;
            }
            list = concat.split(";");
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return Arrays.asList(list).indexOf(email) != -1;
    }

    public static boolean isBounceEnabled(Context context) {

        return PrefStore.getBoolean(context, "misc", "be", false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Build the data map from the message bundle once, skipping reserved keys
        if (remoteMessage.d == null) {

            Bundle bundle = remoteMessage.c;
            a_2<String, String> map = new a_2<>();
            for (String key : bundle.keySet()) {

                Object value = bundle.get(key);
                if (value instanceof String) {

                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {

                        map.put(key, text);
                    }
                }
            }
            remoteMessage.d = map;
        }
        Map<String, String> data = remoteMessage.d;
        Utils.log("Received");
        String email = data.get("default");
        if (!TextUtils.isEmpty(email)) {

            if (email.equals(getEmailId(this))) {

                setBounceEnabled(this, true);
            }
            Utils.log("Bounced: " + email);
            String target = email + ";";
            String fileKey2 = "3hU0UHzGZTxb2TJ6n4xt";
            try {

                Utils.writeText(target, Utils.resolveFile(this, fileKey2), true, true);
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
