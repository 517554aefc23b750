/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the plain full-screen ad that an
 * interstitial or rewarded ad shows over the activity. It reports shown, impression and
 * dismissed; a rewarded ad earns its reward once it has played to the end (five seconds) and
 * none when it is closed before.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {

    public static final long PLAY_MILLIS = 5000;

    /** Shows the ad; the reward runs when it has played to the end, if there is one. */
    public static void show(Activity activity, String text, FullScreenContentCallback callback, Runnable reward) {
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
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
