/*
 * Lists time patterns as chips to pick from, and locks the ones not yet unlocked. onViewCreated
 * gathers the unlocked set from one cache file and then builds the choices: the two basic
 * patterns, or, when a stored setting is positive, eight built-in patterns plus the newest custom
 * patterns read from the file PatternSaveListener writes. Chips, then a hint or an add button, are
 * collected into a Flow, and chip taps, the 12/24-hour toggle and the buttons go to their
 * listeners. onPlacementRequested records a pattern as unlocked, and onPlacementReady unlocks and
 * selects its chip.
 */
package raldezo.timepassword;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.ScreenAds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;

import prefs.AppSettings;

import androidx.core.content.ContextCompat;

import ads.NativeAd2;
import ads.NativeSyleFen;
import ads.PlacementListener;

import storage.CacheFiles;

import app.quarirel.ClockOptionListener;

import app.util.AppUtils;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import raldezo.gesture.R;

import androidx.constraintlayout.widget.ConstraintLayout;

import links.AppLinks;

import views.ViewCollector;

import listeners.ActionClickListener;

/**
 * A UI to select a predefined time pattern to form pin
 */
public class TimePatternFragment extends Fragment implements NativeSyleFen, PlacementListener {

    /**
     * The pattern, in its 'hh' form, whose chip starts checked; it is restored from the saved
     * state under key 'p'.
     */
    public String selectedPattern;
    /**
     * Unlocked patterns in 'hh' form, with 'hhmm' and 'mmhh' always included; the set is built in
     * onViewCreated and cleared in onDestroyView.
     */
    public HashSet<String> knownPatterns;

//<editor-fold desc="Android lifecycle">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return AppUtils.inflateListLayout(inflater, container, R.layout.tp, true);
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        super.onViewCreated(view, b);
        if (b != null) {
            selectedPattern = b.getString("p");
        }

        Context c = view.getContext();
        knownPatterns = new HashSet<>();
        knownPatterns.add("hhmm");
        knownPatterns.add("mmhh");
        String knownTimePatterns = null;
        try {
            // Entries in this file are scrambled Base64 texts separated by '=' and are decoded
            // back into patterns below; onPlacementRequested appends to it.
            File f = CacheFiles.openCacheFile(c, "34141570029515315522528748735578");
            if (f != null && f.exists()) {
                knownTimePatterns = AppUtils.readStream(new FileInputStream(f));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(knownTimePatterns)) {
            for (String s : knownTimePatterns.split("=")) {
                // scramble runs before Base64 decoding, the reverse of the encode-then-scramble
                // order used when writing.
                knownPatterns.add(new String(Base64.decode(AppLinks.scramble(s), 0)));
            }
        }

        // The system 12/24-hour setting decides both the chip labels and the toggle's initial
        // button.
        boolean is24Hour = DateFormat.is24HourFormat(view.getContext());
        String patterns = "hhmm;mmhh";
        // The extended list is shown only when this setting is positive; otherwise just the two
        // basic patterns appear.
        if (AppSettings.getInt(0, "w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb", "tp") > 0) {
            String pref = "hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh;";
            FragmentActivity activity = requireActivity();
            Point size = new Point();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
            int px = Math.max(size.x, size.y);
            float dp2px = AppUtils.dpToPx(activity, 100);
            // This is how many recent custom patterns to show. Example: with 100dp = 300px, chips
            // 2400px side is not > 2400 but is > 2100, so 3.
            int nPatterns = px > 8 * dp2px ? 4 : (px > 7 * dp2px ? 3 : px > 6 * dp2px ? 2 : 1);
            // read recently created patterns
            List<String> recentPatterns = new ArrayList<>();
            String recentlyCreatedTimePatterns = null;
            try {
                // This is the file PatternSaveListener keeps, with the most recently saved pattern
                // last.
                File f = CacheFiles.openCacheFile(activity, "67106015533920746172044079689531");
                if (f != null && f.exists()) {
                    recentlyCreatedTimePatterns = AppUtils.readStream(new FileInputStream(f));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(recentlyCreatedTimePatterns)) {
                // Scans back from the end. begin holds the '=' that closes the current entry and
                // end the index to search from, so entries come out newest first and the scan
                // stops after nPatterns of them.
                int begin = -1;
                int end = recentlyCreatedTimePatterns.length();
                while (true) {
                    // Example: 'A=B=' gives '=' at 3 first, then the '=' at 1 yields 'B', and the
                    // failed search below yields 'A'.
                    int separator = recentlyCreatedTimePatterns.lastIndexOf('=', end);
                    if (separator == -1) {
                        if (begin > 0) {
                            // The oldest entry has no '=' before it, so it is cut from index 0; if
                            // no separator was ever found, begin is still -1 and nothing is added.
                            String r = AppLinks.scramble(recentlyCreatedTimePatterns.substring(0, begin));
                            r = new String(Base64.decode(r, 0));
                            recentPatterns.add(r);
                        }
                        break;
                    }
                    // This holds only when chips non-empty entry lies between two separators. The
                    // first pass merely records the trailing '=', and adjacent '=' add nothing.
                    if (separator + 1 < begin) {
                        String r = AppLinks.scramble(recentlyCreatedTimePatterns.substring(separator + 1, begin));
                        r = new String(Base64.decode(r, 0));
                        recentPatterns.add(r);
                        if (recentPatterns.size() >= nPatterns) {
                            break;
                        }
                        end = separator - 1;
                        begin = separator;
                    } else {
                        end = separator - 1;
                        begin = separator;
                    }
                }

            }
            // recentPatterns was filled newest first; reversing it shows the kept entries in creation order.
            Collections.reverse(recentPatterns);
            StringBuilder joined = new StringBuilder();
            int i = 0;
            for (String s : recentPatterns) {
                joined.append(s);
                if (++i < recentPatterns.size()) {
                    joined.append(";");
                }
            }
            // pref ends with ';', so the custom names follow it directly; with none, split drops
            // the trailing empty piece and eight choices remain.
            patterns = pref + joined;
        }
        if (is24Hour) {
            // Turns each 'hh' into 'HH' for 24-hour display; labels are mapped back to 'hh' before
            // the lookups below.
            patterns = patterns.replace("hh", "HH");
        }
        String[] choices = patterns.split(";");

        ArrayList<Chip> chips = new ArrayList<>();
        Flow flow = view.findViewById(R.id.flow);
        ViewCollector collector = new ViewCollector(flow, 0);
        float padding = AppUtils.dpToPx(view.getContext(), 2);
        for (String label : choices) {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.tpc, (ViewGroup) view, false);
            chip.setText(AppLinks.styleLabel(label, padding));
            // The tag keeps the displayed label, which onPlacementReady matches against the id it
            // receives.
            chip.setTag(label);
            label = label.replace("HH", "hh");
            // A pattern that is not unlocked gets a lock icon and cannot be checked, so tapping it
            // only reaches the click listener.
            if (!knownPatterns.contains(label)) {
                chip.setChipIconResource(R.drawable.ic_lock);
                chip.setChipIconTint(ColorStateList.valueOf(chip.getCurrentTextColor()));
                chip.setChipIconVisible(true);
                chip.setCheckable(false);
            }
            if (label.equals(selectedPattern)) {
                chip.setChecked(true);
            }
            collector.add(chip);
            chips.add(chip);
        }
        // Two or fewer patterns means the extended list is off, so chips hint replaces the add button.
        if (choices.length <= 2) {
            Context context = view.getContext();
            TextView textView = new TextView(context);
            textView.setText(R.string.tpm);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(null, Typeface.ITALIC);
            textView.setEnabled(false);
            collector.add(textView);
            // Layout params exist only once the view has been added, so this must follow collector.add.
            textView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            Context context = view.getContext();
            MaterialButton button = new MaterialButton(context, null, R.attr.borderlessButtonStyle);
            button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_add2));
            button.setIconSize(Math.round(AppUtils.dpToPx(context, 32)));
            button.setIconPadding(0);
            button.setIconTint(ColorStateList.valueOf(AppUtils.getThemeColor(context, android.R.attr.textColorPrimary)));
            button.setMinimumWidth(0);
            button.setMinWidth(0);
            button.setOnClickListener(new NavigationClickListener(this, 1));
            collector.add(button);
        }
        List<Integer> collectedIds = collector.views;
        int[] ids = new int[collectedIds.size()];
        for (int i = 0; i < collectedIds.size(); ++i) {
            ids[i] = collectedIds.get(i);
        }
        // Hands the collected ids to the Flow as an int array, the form setReferencedIds takes.
        flow.setReferencedIds(ids);

        // One listener instance serves every chip and receives the full chip list.
        ActionClickListener actionClickListener = new ActionClickListener(2, this, chips);
        for (Chip chip : chips) {
            chip.setOnClickListener(actionClickListener);
        }

        MaterialButtonToggleGroup group = view.findViewById(R.id.group);
        group.check(is24Hour ? R.id.button3 : R.id.button2);
        // ClockOptionListener handles switching between 12 and 24 hours, using the same chip list.
        group.addOnButtonCheckedListener(new ClockOptionListener(this, chips, 1));

        view.findViewById(R.id.button).setOnClickListener(new ActionClickListener(3, this, view));

        view.findViewById(R.id.image).setOnClickListener(new NavigationClickListener(this, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        knownPatterns = null;
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // Only a non-null selection is saved; onViewCreated reads it back from key 'p'.
        if (selectedPattern != null) {
            b.putString("p", selectedPattern);
        }
    }
//</editor-fold>

//<editor-fold desc="Helpers and event processing">
    @Override
    public void onPlacementRequested(String s) {
        // The pattern is stored in 'hh' form so lookups match whichever clock mode is shown, then
        // appended to the unlocked-pattern file as its Base64 text, scrambled, and followed by
        // '='. This needs knownPatterns, which exists only between onViewCreated and
        // onDestroyView.
        s = s.replace("HH", "hh");
        knownPatterns.add(s);

        FragmentActivity c = requireActivity();
        s = Base64.encodeToString(s.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        s = AppLinks.scramble(s);
        // separate time patterns with = , this is a safe char not in b64 alphabet
        s += "=";

        try {
            File f = CacheFiles.openCacheFile(c, "34141570029515315522528748735578");
            AppUtils.writeBytes(s.getBytes(StandardCharsets.UTF_8), f, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // choose the corresponding time pattern
    @Override
    public void onPlacementReady(String id) {
        View view = getView();
        Chip chip = null;
        if (view != null) {
            Flow flow = view.findViewById(R.id.flow);
            View parent = (View) flow.getParent();
            // Searches the Flow's referenced views for a Chip whose tag equals the id; if there is
            // no view or no match, the method returns without changes.
            for (int childId : flow.getReferencedIds()) {
                View v = parent.findViewById(childId);
                if (v instanceof Chip && id.equals(v.getTag())) {
                    chip = (Chip) v;
                    break;
                }
            }
        }
        if (chip == null) {
            return;
        }

        // Removes the lock, makes the chip checkable again and clicks it, so the normal chip
        // listener selects it.
        chip.setChipIcon(null);
        chip.setChipIconVisible(false);
        chip.setCheckable(true);
        chip.callOnClick();
    }

    @Override
    public void onAdAttached(NativeAd2 nativeAd, Fragment fragment, View view) {
        // As in TimeDisplayFragment, the native ad view is removed here, and once created it is
        // placed below the button with 16dp margins.
        ScreenAds.removeNativeAdView(view);
    }

    @Override
    public void onAdViewCreated(View view) {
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
}
