/*
 * Part of the ad network stand-ins (Google Mobile Ads, AppLovin MAX, TopOn): the plain
 * full-screen ad that an interstitial or rewarded ad shows over the activity. It reports shown
 * and dismissed; a rewarded ad earns its reward once it has played to the end (five seconds)
 * and none when it is closed before.
 */
package adscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {

    public static final long PLAY_MILLIS = 5000;

    /** Whether the device has no connection, so that an ad load fails as it would there. */
    public static boolean isOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /** Shows the ad; the reward runs when it has played to the end, if there is one. */
    public static void show(Activity activity, String text, Runnable shown, Runnable dismissed, Runnable reward) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        layout.addView(label);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        Handler handler = new Handler(Looper.getMainLooper());
        if (reward != null)
            handler.postDelayed(reward, PLAY_MILLIS);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacksAndMessages(null);
            dismissed.run();
        });
        dialog.show();
        shown.run();
    }
}
