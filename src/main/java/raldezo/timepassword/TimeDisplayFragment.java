/*
 * Shows how a time-password pattern turns the current time and five sample times into passwords,
 * next to the same times as a clock shows them. onViewCreated reads the pattern from the "tp"
 * argument, generates the sample times, renders both columns and registers a receiver for time,
 * time zone and screen-on broadcasts, which onDestroyView unregisters. setTimeExamples renders the
 * clock column in 12- or 24-hour form. openPinUI starts the passcode screen for a pattern, and the
 * ad callbacks place or remove a native ad view.
 */
package raldezo.timepassword;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ads.ScreenAds;

import raldezo.events.DispatchReceiver;

import ads.NativeAd2;
import ads.NativeSyleFen;

import app.quarirel.GestureBaseActivity;
import app.pinui.PasscodeFragment;
import app.pinui.PinUI;
import app.util.DialogBuilder;
import app.util.AppUtils;

import links.AppLinks;

import listeners.ClickListener;

import listeners.ActionClickListener;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import raldezo.gesture.R;

/**
 * An UI to display a user-defined or built-in time password pattern.
 */
public class TimeDisplayFragment extends Fragment implements NativeSyleFen

{
    /**
     * Builds the heading, a 'Now' line and one line per example time. The heading is shrunk to 45%
     * and, in 12-hour mode, the AM/PM markers to 25%. The text4 button is then labelled with the
     * mode to switch to, '12' when 24-hour times are shown.
     */
    public final void setTimeExamples(TextView textView, boolean use24Hours, long[] timeExamples) {
        String dateFormat = use24Hours ? "H:mm" : "h:mma";
        // Locale.US fixes the markers as 'AM' and 'PM', which the search below depends on.
        DateFormat f = new SimpleDateFormat(dateFormat, Locale.US);
        Date d = new Date();
        String headingText = getString(R.string.tpa);
        StringBuilder builder = new StringBuilder(headingText);
        builder.append(System.lineSeparator());
        builder.append("Now");
        for (long t : timeExamples) {
            d.setTime(t);
            builder.append(System.lineSeparator())
                    .append(f.format(d));
        }
        SpannableString styled = new SpannableString(builder);
        styled.setSpan(new RelativeSizeSpan(0.45f), 0, headingText.length(), 0);

        if (!use24Hours) {
            int separatorLength = System.lineSeparator().length();
            String text = builder.toString();
            ArrayList<Integer> amPmStarts = new ArrayList<>();
            String[] amPmMarkers = {"AM", "PM"};
            for (String amPm : amPmMarkers) {
                // After each hit the search restarts 2 characters later, the marker length, so
                // each occurrence is found once.
                for (int pStart = 0; pStart < text.length(); pStart += 2) {
                    pStart = text.indexOf(amPm, pStart);
                    if (pStart == -1) {
                        break;
                    }
                    amPmStarts.add(pStart);
                }
            }
            for (int pStart : amPmStarts) {
                // Each span also covers the line separator after the marker, clamped to the text
                // end so a marker on the last line, such as in '11:05PM', does not run past it.
                styled.setSpan(new RelativeSizeSpan(0.25f), pStart, Math.min(pStart + 2 + separatorLength, builder.length()), 0);
            }
        }

        textView.setText(styled);
        String btnLabel = use24Hours ? "12" : "24";
        ((TextView) (((View) textView.getParent()).findViewById(R.id.text4))).setText(btnLabel);
    }

//<editor-fold desc="Android lifecycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return AppUtils.inflateListLayout(inflater, container, R.layout.tpl, false);
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        super.onViewCreated(view, b);
        String pat = (String) getArguments().get("tp");

        Random random = new Random(System.currentTimeMillis());
        Calendar m0h0 = Calendar.getInstance();
        long[] timeExamples = new long[5];

        int[] hhs;
        // 00:xx, two AM hours, two PM hours

        timeExamples[0] = AppUtils.randomScheduledMillis(0, m0h0, random);

        hhs = AppUtils.pickRandomPair(1, 11, random, null);
        timeExamples[1] = AppUtils.randomScheduledMillis(hhs[0], m0h0, random);
        timeExamples[2] = AppUtils.randomScheduledMillis(hhs[1], m0h0, random);

        hhs = AppUtils.pickRandomPair(13, 23, random, hhs);
        timeExamples[3] = AppUtils.randomScheduledMillis(hhs[0], m0h0, random);
        timeExamples[4] = AppUtils.randomScheduledMillis(hhs[1], m0h0, random);

        TextView selectTextView = view.findViewById(R.id.text);
        // Upper-case 'HH' in the pattern selects 24-hour sample times; otherwise they are shown in
        // 12-hour form.
        boolean use24Hours = pat.contains("HH");
        // The mode and the sample times are kept as tags on the view under the ids text and text2,
        // so code given only this view can read them back.
        selectTextView.setTag(R.id.text, use24Hours);
        selectTextView.setTag(R.id.text2, timeExamples);

        setTimeExamples(selectTextView, use24Hours, timeExamples);
        selectTextView.setOnClickListener(new ClickListener(this, 11));

        TextView textView = view.findViewById(R.id.text2);

        SpannableStringBuilder examples = new SpannableStringBuilder(getString(R.string.tpb));
        // AbsoluteSizeSpan fixes the heading at 40% of the starting size in pixels, so the shrink
        // loop below leaves it unchanged.
        examples.setSpan(new AbsoluteSizeSpan((int) (0.4f * textView.getTextSize())), 0, examples.length(), 0);
        // Each line is the password for that time under the pattern, in the same order as the
        // clock column: now, then the five samples.
        examples.append(System.lineSeparator()).append(AppLinks.formatTime(System.currentTimeMillis(), pat));

        for (int i = 0; i < timeExamples.length; ++i) {
            examples.append(System.lineSeparator()).append(AppLinks.formatTime(timeExamples[i], pat));
        }

        textView.setText(examples);
        // The target width is 90% of half the screen width; for example, a screen 1080px wide
        // gives 486px.
        float maxW = Resources.getSystem().getDisplayMetrics().widthPixels * 0.5f * 0.9f;
        int[] beforeSize = null;
        int[] afterSize;
        // shrink the text until it fits the width, then spread out the freed height
        while (true) {
            afterSize = AppUtils.measureView(textView);
            if (beforeSize == null) {
                beforeSize = afterSize;
            }
            if (afterSize[0] <= maxW) {
                break;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1 * textView.getContext().getResources().getDisplayMetrics().scaledDensity);
        }
        int dH = beforeSize[1] - afterSize[1];
        if (dH > 0) {
            // Seven lines share the lost height (heading, now and five samples); for example, 70px
            // lost adds 10px between lines.
            textView.setLineSpacing(dH / 7.0f, 1);
        }

        {
            Context activity = requireActivity();
            IntentFilter filter = AppUtils.filterOf(Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_ON);
            // Each view creation registers the receiver again, so this call must stay paired with
            // the unregister in onDestroyView.
            activity.registerReceiver(timeReceiver, filter);
        }

        TextView patternView = view.findViewById(R.id.text3);
        patternView.setText(AppLinks.styleLabel(pat, AppUtils.dpToPx(view.getContext(), 1)));

        ActionClickListener clickListener = new ActionClickListener(4, this, pat);
        view.findViewById(R.id.button).setOnClickListener(clickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Context activity = requireActivity();
        activity.unregisterReceiver(timeReceiver);
    }
//</editor-fold>

//<editor-fold desc="Helpers and event processing">
    public final DispatchReceiver timeReceiver = new DispatchReceiver(this, 11);

    @Override
    public void onAdAttached(NativeAd2 nativeAd, Fragment fragment, View view) {
        // This screen removes the native ad view instead of showing it.
        ScreenAds.removeNativeAdView(view);
    }

    @Override
    public void onAdViewCreated(View view) {
        // Anchors the ad view below the button, aligned to the parent's start, with 16dp above and
        // below.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topToBottom = R.id.button;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topMargin = params.bottomMargin = AppUtils.dpToPxRounded(view.getContext(), 16);
    }

    @Override
    public void onAdReady(NativeAd2 nativeAd, boolean loaded, Fragment fragment, View view) {
        ScreenAds.attachNativeAd(nativeAd, loaded, fragment, view);
    }

    @Override
    public void onAdRemoved(Fragment fragment, NativeAd2 nativeAd) {
        ScreenAds.releaseNativeAd(fragment, nativeAd);
    }

    @Override
    public JSONObject getAdConfig() {
        return AppUtils.jsonOf("p", "p", "cv", 1, "l", "#c");
    }

//</editor-fold>

//<editor-fold desc="Helpers">
    public static void openPinUI(TimeDisplayFragment requester, String pat) {
        // Requires the host to be a GestureBaseActivity. The pattern goes to the new screen under
        // the same 'tp' key this fragment reads, with PinUITime registered as its pin UI.
        GestureBaseActivity activity = (GestureBaseActivity) requester.getActivity();
        PasscodeFragment screen = activity.createPatternScreen(0);
        DialogBuilder.putArgument(screen, "tp", pat);
        PinUI.addPinUI(screen, PinUITime.class);

        new DialogBuilder(activity).show(false, screen);
    }
//</editor-fold>
}
