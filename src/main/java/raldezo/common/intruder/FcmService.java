/*
 * Takes push messages that carry an email address in their "default" data field and records each
 * address in a fixed file under the app's files directory, with a ";" after it. isListed reads
 * that same file back and looks for an exact match among its ";"-separated entries, so the push
 * handler writes the list and isListed reads it. When the pushed address equals the one stored
 * under "ei" in the "ui" preferences, the handler also sets the "be" flag in "misc".
 */
package raldezo.common.intruder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    public static String getEmailId(Context context) {

        return context.getSharedPreferences("ui", Context.MODE_PRIVATE).getString("ei", null);
    }

    public static void setBounceEnabled(Context context, boolean enabled) {

        context.getSharedPreferences("misc", Context.MODE_PRIVATE).edit().putBoolean("be", enabled).apply();
    }

    public static boolean isListed(Context context, String email) {

        String[] list = new String[] {};
        try {

            // If reading gives null, the address counts as not listed; if reading throws, list
            // stays empty and the result is also false.
            String concat = AppUtils.readStream(new FileInputStream(AppUtils.resolveFile(context.getFilesDir(), "3hU0UHzGZTxb2TJ6n4xt")));
            if (concat == null) {

                return false;
            }
            // Matching is exact and case-sensitive: a file holding "a@x;b@y;" splits to [a@x,
            // b@y], since split drops the trailing empty entry.
            list = concat.split(";");
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return Arrays.asList(list).indexOf(email) != -1;
    }

    public static boolean isBounceEnabled(Context context) {

        return context.getSharedPreferences("misc", Context.MODE_PRIVATE).getBoolean("be", false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        Log.d("FcmService", "Received");
        String email = data.get("default");
        // A message without a non-empty "default" field changes nothing.
        if (!TextUtils.isEmpty(email)) {

            if (email.equals(getEmailId(this))) {

                setBounceEnabled(this, true);
            }
            Log.d("FcmService", "Bounced: " + email);
            // Every address is recorded, not only the user's own, and duplicates are not checked;
            // the trailing ";" keeps entries apart for isListed.
            String target = email + ";";
            String fileKey2 = "3hU0UHzGZTxb2TJ6n4xt";
            try {

                AppUtils.writeBytes(target.getBytes(StandardCharsets.UTF_8), AppUtils.resolveFile(getFilesDir(), fileKey2), true);
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
