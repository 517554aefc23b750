package raldezo.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import java.util.Locale;

import com.util.AppStrings;
import com.util.AppUtils;

import raldezo.common.LayoutIds;
import raldezo.common.StringIds;
import raldezo.common.ViewIds;

/**
 * Settings row with rate, share and feedback buttons, each handling both click and long-click.
 */
public class ConnectPreference extends Preference implements OnClickListener, OnLongClickListener {

    public ConnectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(LayoutIds.connect);
        // Only the child buttons react; the row itself never takes a click.
        setSelectable(false);
    }

    private void setListeners(View v) {
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        // Listeners are set on every bind because the row's views can be recreated when the list
        // rebinds.
        setListeners(view.findViewById(ViewIds.rate));
        setListeners(view.findViewById(ViewIds.share));
        setListeners(view.findViewById(ViewIds.feedback));
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == ViewIds.rate) {
            AppUtils.openStorePage(context.getPackageName(), context);
        } else if (id == ViewIds.share) {
            String message = context.getString(StringIds.share_message);
            
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(
                    Intent.createChooser(intent, String.format("Share %s", AppUtils.getString(AppStrings.app_name, context))));
        } else if (id == ViewIds.feedback) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);

                String uri = "mailto:" + AppUtils.getString(AppStrings.feedback_email, context);
                uri += String.format("?subject=%s %s feedback", AppUtils.getString(AppStrings.app_name, context),
                        AppUtils.getVersionName(context));
                uri += "&body=";

                // Two leading blank lines leave room for the user to type above the separator
                // block.
                String body = "";
                
                body += "\n\n------------------------------\n";
                body += "Please keep the details below to help us know your feedback better:\n";

                body += "Android: " + Build.VERSION.RELEASE + "\n";
                body += "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n";

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getSimCountryIso();
                String countryName;
                // With no SIM the country code is empty and the Country line is left out.
                if (AppUtils.isEmpty(countryCodeValue)) {
                    countryName = null;
                } else {
                    // Empty language plus the ISO code gives a country-only locale, e.g. "us"
                    // gives "United States".
                    countryName = new Locale("", countryCodeValue).getDisplayCountry(Locale.ENGLISH);
                    // An unrecognised code can give an empty name; that also drops the Country
                    // line.
                    countryName = AppUtils.isEmpty(countryName) ? null : countryName;
                }
                if (countryName != null) {
                    body += "Country: " + countryName + "\n";
                }

                String languageName = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
                languageName = AppUtils.isEmpty(languageName) ? null : languageName;
                if (languageName != null) {
                    body += "Language: " + languageName + "\n";
                }
                
                body += "------------------------------\n\n";
                
                // Encoding keeps the newlines and colons of the body inside the mailto query.
                uri += Uri.encode(body);
                
                mailIntent.setData(Uri.parse(uri));
                // Throws ActivityNotFoundException when nothing handles mailto; the catch turns
                // that into a toast.
                context.startActivity(Intent.createChooser(mailIntent, "Send feedback"));
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast("Email client is not available.", context);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = getContext();
        final int id = v.getId();
        if (id == ViewIds.rate) {
            AppUtils.showToast("rate the app", context);
        } else if (id == ViewIds.share) {
            AppUtils.showToast("share the app", context);
        } else if (id == ViewIds.feedback) {
            AppUtils.showToast("send feedback", context);
        }
        // Returning true consumes the long press for every view, so no click follows it.
        return true;
    }
}
