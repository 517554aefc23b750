/*
 * A settings row holding three buttons (rate, share and feedback), drawn from a fixed layout. Each
 * time the row's view is bound, this same object becomes the click and long-click listener of all
 * three buttons, and both handlers branch on the view id. A tap opens the store page for the
 * running package, a plain-text share chooser, or a mailto chooser with a filled-in subject and a
 * body of device details. A long press shows a toast naming the action.
 */
package raldezo.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import java.util.Locale;

import app.util.AppUtils;
import links.AppLinks;
import raldezo.gesture.R;

public class ConnectPreference extends Preference implements OnClickListener, OnLongClickListener {

    public ConnectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.connect);
        // The row itself takes no taps, so only the three buttons react.
        setSelectable(false);
    }

    private void setListeners(View v) {
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        // Each id must exist in the connect layout; a missing view would be null and setListeners
        // would throw.
        setListeners(view.findViewById(R.id.rate));
        setListeners(view.findViewById(R.id.share));
        setListeners(view.findViewById(R.id.feedback));
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.rate) {
            // Passing the running package name opens this app's own listing.
            AppLinks.openStorePage(context, context.getPackageName());
        } else if (id == R.id.share) {
            String message = context.getString(R.string.share_message);
            
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // The chooser title comes out as "Share " plus the app name.
            context.startActivity(
                    Intent.createChooser(intent, String.format("Share %s", context.getString(R.string.app_name))));
        } else if (id == R.id.feedback) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);

                // The result has the form "mailto:<address>?subject=<app name> <version>
                // feedback&body=<encoded body>".
                String uri = "mailto:" + context.getString(R.string.feedback_email);
                uri += String.format("?subject=%s %s feedback", context.getString(R.string.app_name),
                        AppUtils.getAppVersionName(context));
                uri += "&body=";

                String body = "";
                
                body += "\n\n------------------------------\n";
                body += "Please keep the details below to help us know your feedback better:\n";

                body += "Android: " + Build.VERSION.RELEASE + "\n";
                body += "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";

                // With no SIM the ISO code is empty, so the Country line is left out of the body.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getSimCountryIso();
                String countryName;
                if (TextUtils.isEmpty(countryCodeValue)) {
                    countryName = null;
                } else {
                    // For example, "us" gives "United States", because Locale upper-cases the
                    // region and the name is asked for in English.
                    countryName = new Locale("", countryCodeValue).getDisplayCountry(Locale.ENGLISH);
                    countryName = TextUtils.isEmpty(countryName) ? null : countryName;
                }
                if (countryName != null) {
                    body += "Country: " + countryName + "\n";
                }

                // The default locale's language is named in English, for example "French" for fr.
                String languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
                languageName = TextUtils.isEmpty(languageName) ? null : languageName;
                if (languageName != null) {
                    body += "Language: " + languageName + "\n";
                }
                
                body += "------------------------------\n\n";
                
                // Only the body is encoded, so its newlines and spaces stay inside the single body
                // query value.
                uri += Uri.encode(body);
                
                mailIntent.setData(Uri.parse(uri));
                context.startActivity(Intent.createChooser(mailIntent, "Send feedback"));
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(context, "Email client is not available.");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = getContext();
        final int id = v.getId();
        if (id == R.id.rate) {
            AppUtils.showToast(context, "rate the app");
        } else if (id == R.id.share) {
            AppUtils.showToast(context, "share the app");
        } else if (id == R.id.feedback) {
            AppUtils.showToast(context, "send feedback");
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
