package raldezo.timepassword;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.util.DialogBuilder;
import app.util.AppUtils;

import storage.CacheFiles;

import links.AppLinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Validates the typed pattern and records it in the recent custom patterns file. A pattern already
 * present moves to the end so it reads as newest.
 */
public final class PatternSaveListener implements View.OnClickListener {
    public final TimePasswordFragment host;
    public final View contextView;
    public final TextView inputText;

    public PatternSaveListener(TimePasswordFragment host, View contextView, TextView inputText) {
        this.host = host;
        this.contextView = contextView;
        this.inputText = inputText;
    }

    @Override
    public void onClick(View v) {
        Context c = contextView.getContext();
        String s = null;
        boolean valid = true;
        CharSequence cs = inputText.getText();
        int pinLength = cs != null ? cs.length() : 0;
        // 4 to 8 characters; the keypad also caps input at 8.
        if (valid &= (pinLength >= 4 && pinLength <= 8)) {
            boolean b = true;
            for (int i = 0; i < cs.length(); ++i) {
                if (!Character.isDigit(cs.charAt(i))) {
                    b = false;
                    break;
                }
            }
            // An all-digit input is rejected because it has no time component.
            if (valid &= !b) {
            } else {
                s = "At least one time component is required.";
                valid = false;
            }
        } else {
            s = "4-8 characters are required.";
        }
        if (valid) {
            String s2 = null;

            StringBuilder b = new StringBuilder();
            CharSequence format = cs;
            int end = format.length();
            SpannableStringBuilder b3 = new SpannableStringBuilder(format);
            ArrowUnderlineSpan[] spans = b3.getSpans(0, format.length(), ArrowUnderlineSpan.class);
            // Spans are walked last to first and prepended, and the text between spans is copied
            // as is. Example: arrowed "hh" and "mm" give "^hh,^mm,", then "^hh^mm," after the
            // replace, then "^hh^mm".
            for (int i = spans.length - 1; i >= 0; --i) {
                ArrowUnderlineSpan span = spans[i];
                int begin = b3.getSpanStart(span);
                int end2 = b3.getSpanEnd(span);
                if (end > end2) {
                    b.insert(0, format.subSequence(end2, end));
                }
                if (span.arrowVisible) {
                    b.insert(0, "^" + format.subSequence(begin, end2) + ",");
                } else {
                    b.insert(0, format.subSequence(begin, end2));
                }
                end = begin;
            }
            if (end > 0) {
                b.insert(0, format.subSequence(0, end));
            }
            s2 = b.toString().replace(",^", "^");
            // drop a trailing separator
            if (s2.charAt(s2.length() - 1) == ',') {
                s2 = s2.substring(0, s2.length() - 1);
            }

            // This must match the built-in list in TimePatternFragment; duplicates of it are
            // refused.
            String[] patterns = "hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh".split(";");
            if (Arrays.asList(patterns).contains(s2)) {
                s = "The pattern is already available.";
            } else {
                String knownTimePatterns = null;
                try {
                    File f = CacheFiles.openCacheFile(c, "67106015533920746172044079689531");
                    if (f != null && f.exists()) {
                        knownTimePatterns = AppUtils.readStream(new FileInputStream(f));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Encoded as in TimePatternFragment, without padding so that '=' stays a
                // separator.
                String s5 = Base64.encodeToString(s2.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
                s5 = AppLinks.scramble(s5);
                int end2 = -1;
                if (!TextUtils.isEmpty(knownTimePatterns)) {
                    String s4 = s5 + "=";

                    boolean valid2 = false;
                    int p2 = 0;
                    while (true) {
                        // Only a match at the start or right after '=' counts, so an entry that
                        // merely ends with s5 is skipped.
                        end2 = knownTimePatterns.indexOf(s4, p2);
                        if (end2 == -1) {
                            break;
                        }
                        if (end2 > 0 && knownTimePatterns.charAt(end2 - 1) != '=') {
                            p2 += s4.length();
                        } else {
                            valid2 = true;
                            break;
                        }
                    }
                    if (!valid2) {
                        end2 = -1;
                    }
                }
                if (end2 == -1) {
                    // separate time patterns with = , this is a safe char not in b64 alphabet
                    String s3 = s5 + "=";
                    try {
                        File f = CacheFiles.openCacheFile(c, "67106015533920746172044079689531");
                        AppUtils.writeBytes(s3.getBytes(StandardCharsets.UTF_8), f, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (end2 + 1 + s5.length() == knownTimePatterns.length()) {
                } else {
                    // move the existing pattern to the end
                    StringBuilder b2 = new StringBuilder();
                    if (end2 > 0) {
                        b2.append(knownTimePatterns.substring(0, end2));
                    }
                    // The whole file is rewritten with the entry moved to the end, where
                    // TimePatternFragment reads newest entries first.
                    b2.append(knownTimePatterns.substring(end2 + 1 + s5.length()));
                    b2.append(s5).append('=');
                    s2 = b2.toString();
                    try {
                        File f = CacheFiles.openCacheFile(c, "67106015533920746172044079689531");
                        AppUtils.writeBytes(s2.getBytes(StandardCharsets.UTF_8), f, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Success closes with a result; every failure path falls through to the toast.
                DialogBuilder.close(host);
                return;
            }
        }
        AppUtils.showToast(c, s);
    }

}
