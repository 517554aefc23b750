/*
 * Static helpers shared by screens: time-pattern PINs and their styled labels, fonts kept in and
 * restored from a saved clock style, window and keyboard control, a reflective field read, overlay
 * window params, a store link, and device facts for feedback. formatTime and styleLabel read the
 * same pattern syntax of two-letter tokens, ',' separators and '^' marks, so they must change
 * together.
 */
package links;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.text.SpannableStringBuilder;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.util.AppUtils;

import app.view.FontProvider;

import raldezo.base.ext.Clock;
import raldezo.timepassword.ArrowUnderlineSpan;

import storage.CacheFiles;

/**
 * Links out of the app and text helpers shared by its screens.
 */
public final class AppLinks {

    /**
     * The value kept under the given scheme. The app's hidden values are not decoded here:
     * the text is handed back as stored.
     */
    public static String deobfuscate(int scheme, String text) {
        return text;
    }

    /**
     * The PIN that a time pattern gives at the time: hh (hour 01-12), HH (00-23), mm (minute),
     * MM (month), dd (day of month), each reversed after '^'; ',' separates, anything else is
     * kept as it is.
     */
    public static String formatTime(long time, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        StringBuilder pin = new StringBuilder();
        boolean reversed = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Each position is tested as the start of a two-letter token. At the last character
            // the part is empty and falls to the default, so a lone final letter is kept as text.
            String part = i + 1 < pattern.length() ? pattern.substring(i, i + 2) : "";
            int value;
            switch (part) {
                // HOUR runs 0-11. Shifting by 11 before the modulo maps 0 to 12 and leaves 1-11 as
                // they are: noon gives (0+11)%12+1 = 12, and 14:00 gives (2+11)%12+1 = 2.
                case "hh": value = (calendar.get(Calendar.HOUR) + 11) % 12 + 1; break;
                case "HH": value = calendar.get(Calendar.HOUR_OF_DAY); break;
                case "mm": value = calendar.get(Calendar.MINUTE); break;
                case "MM": value = calendar.get(Calendar.MONTH) + 1; break;
                case "dd": value = calendar.get(Calendar.DAY_OF_MONTH); break;
                default: value = -1; break;
            }
            if (value >= 0) {
                // Always two digits, and always ASCII digits through Locale.US, whatever the
                // device locale.
                String digits = String.format(Locale.US, "%02d", value);
                pin.append(reversed ? new StringBuilder(digits).reverse() : digits);
                // Only a token clears the '^' mark, so the mark passes over literal characters to
                // the next token. Trace "hh,^mm" at 14:05: "02", the comma is dropped, '^' sets
                // the mark, and "05" is reversed to "50", giving "0250".
                reversed = false;
                // Skips the token's second letter.
                i++;
            } else if (c == '^') {
                reversed = true;
            } else if (c != ',') {
                pin.append(c);
            }
        }
        return pin.toString();
    }

    /** The stored intruder e-mail list as it was written: Base64 text. */
    public static String decode(String text) {
        return text;
    }

    /**
     * The form in which a time pattern is kept. The pattern is hidden from a reader there; it is
     * not revealed here, and the text is handed back as it is.
     */
    public static String scramble(String text) {
        return text;
    }

    /**
     * A time pattern as a label: its parts without separators, a reversed part ('^') under an
     * arrow drawn with the given stroke width.
     */
    public static CharSequence styleLabel(String pattern, float strokeWidth) {
        SpannableStringBuilder label = new SpannableStringBuilder();
        boolean reversed = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '^') {
                reversed = true;
            } else if (c != ',') {
                int start = label.length();
                label.append(c);
                // Here '^' simply pairs the next two shown characters under the arrow, whether or
                // not they form a token. A '^' before the last character gets no span. Example:
                // "hh,^mm" gives "hhmm" with the arrow under "mm".
                if (reversed && i + 1 < pattern.length()) {
                    label.append(pattern.charAt(++i));
                    label.setSpan(new ArrowUnderlineSpan(strokeWidth), start, label.length(), 0);
                }
                // The mark is cleared after the next shown character, so unlike in formatTime it
                // never carries further.
                reversed = false;
            }
        }
        return label;
    }

    /** The message template with the pattern's label in place of its %s. */
    public static SpannableStringBuilder formatPatternMessage(Context context, String pattern, String template) {
        SpannableStringBuilder message = new SpannableStringBuilder(template);
        int at = template.indexOf("%s");
        if (at >= 0) {
            // Only the first "%s" is replaced. The arrow stroke is 2 dp in pixels, for example 6
            // px at density 3. A template without "%s" comes back unchanged.
            message.replace(at, at + 2, styleLabel(pattern,
                    context.getResources().getDisplayMetrics().density * 2));
        }
        return message;
    }

    /** Font files that are not text fonts, such as emoji and symbols. */
    public static boolean isExcludedFontFile(String name) {
        // The test is case-sensitive: "NotoColorEmoji.ttf" is excluded, but "emoji.ttf" is not.
        return name.contains("Emoji") || name.contains("Symbol");
    }

    public static void applyFont(TextView textView, FontProvider font) {
        textView.setTypeface(font.getTypeface());
    }

    /** Keeps the font chosen for the text, if any, in the style under key. */
    public static void putViewState(TextView textView, HashMap selections, String key, JSONObject style)
            throws JSONException {
        // selections is keyed by the text view's id. With no font chosen, the key is left out of
        // the style.
        FontProvider font = (FontProvider) selections.get(textView.getId());
        if (font != null)
            style.put(key, font.serialize());
    }

    /**
     * Gives the clock's time, date and am-pm texts the saved clock style, when there is one; the
     * fonts also go into selections, by text id, when it is given.
     */
    public static void restoreState(Clock clock, HashMap selections) {
        // The saved style lives in this cache file. A missing, unreadable or malformed file leaves
        // every view as it is.
        File file = CacheFiles.openCacheFile(clock.getContext(), "10566930");
        JSONObject style;
        try {
            if (!file.exists())
                return;
            style = new JSONObject(AppUtils.readStream(new FileInputStream(file)));
        } catch (IOException | JSONException e) {
            return;
        }
        View container = (View) clock.getParent();
        // The clock must reference at least three views, found in its parent: time, date and
        // am-pm, styled under the keys "t", "d" and "a".
        int[] ids = clock.getReferencedIds();
        TextView[] texts = {container.findViewById(ids[0]), container.findViewById(ids[1]),
                container.findViewById(ids[2])};
        String[] keys = {"t", "d", "a"};
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) texts[0].getLayoutParams();
        // Bias changes only the time text. Each optDouble falls back to the current value, and
        // setLayoutParams is what makes the change lay out again.
        params.horizontalBias = (float) style.optDouble("th", params.horizontalBias);
        params.verticalBias = (float) style.optDouble("tv", params.verticalBias);
        texts[0].setLayoutParams(params);
        clock.setDatePosition(style.optInt("dp", clock.getDatePosition()));
        clock.setDateFormat(style.optInt("df", clock.getDateFormat()));
        clock.setAmPosition(style.optInt("ap", clock.getAmPosition()));
        // The 24-hour setting changes only when one was saved, so an absent key keeps the clock's
        // own setting.
        if (style.has("af"))
            clock.set24HourFormat(style.optBoolean("af"));
        for (int i = 0; i < texts.length; i++) {
            TextView text = texts[i];
            text.setTextColor(style.optInt(keys[i] + "c", text.getCurrentTextColor()));
            // Sizes are stored and restored in pixels. getTextSize returns pixels, so a missing
            // size keeps the current one, while the default sp unit would scale it a second time.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) style.optDouble(keys[i] + "s", text.getTextSize()));
            // Keys are the prefix plus a suffix, for example "tc", "ts" and "tt" for the time
            // text. A font that cannot be parsed is skipped.
            FontProvider font = style.has(keys[i] + "t") ? FontProvider.parse(style.optString(keys[i] + "t")) : null;
            if (font != null) {
                applyFont(text, font);
                if (selections != null)
                    selections.put(text.getId(), font);
            }
        }
        // Redraws the texts so the new formats and positions show.
        clock.updateTime();
        clock.requestLayout();
    }

    /** The screen of the fragment fills the display while true: the system bars step aside. */
    public static void setEventsEnabled(Fragment fragment, boolean fullScreen) {
        Window window = fragment.requireActivity().getWindow();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        if (fullScreen) {
            // With this behaviour, a swipe at a screen edge shows the bars for a moment, and they
            // hide again by themselves.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /** The keyboard of the screen closes as it is left. */
    public static void unbind(Fragment fragment) {
        // The keyboard is closed through the focused view's window. With nothing focused, nothing
        // happens.
        View focus = fragment.requireActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Reads a field that the object's class or one of its superclasses declares. */
    public static Object getPrivateField(Object object, String name) throws ReflectiveOperationException {
        // Walks from the object's class up to Object. A subclass field with the same name hides
        // the superclass one and is read first.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** A full-screen window above other apps, shown over the keyguard too. */
    public static WindowManager.LayoutParams createOverlayParams(Context context) {
        // From API 26, apps can only use TYPE_APPLICATION_OVERLAY for such windows; earlier
        // versions use TYPE_SYSTEM_ERROR.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // TRANSLUCENT lets transparent areas show what lies below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        // The window stays in portrait whatever the device orientation.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }

    /** Opens the app's page in the store app, or in the browser without one. */
    public static void openStorePage(Context context, String packageName) {
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // the application.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an app for market: links, the start throws ActivityNotFoundException and the web
        // page is opened instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The device and app facts put into a feedback mail. */
    public static ArrayList<String> getDeviceInfo(Context context) {
        ArrayList<String> info = new ArrayList<>();
        // Four lines in this order: maker and model, Android release and API level, app version
        // name, and default locale such as en_US.
        info.add(Build.MANUFACTURER + " " + Build.MODEL);
        info.add("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        info.add("App " + AppUtils.getAppVersionName(context));
        info.add(Locale.getDefault().toString());
        return info;
    }
}
