/*
 * Validates the pattern typed on the keypad, turns its spans into a pattern string and records it
 * in a cache file of recently created patterns. Validation needs 4 to 8 characters with at least
 * one non-digit; a failure, or a pattern equal to a built-in one, is reported as a toast. A new
 * pattern is appended to the file, and an existing one is moved to its end so the newest stays
 * last. After recording, the host dialog is closed.
 */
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
        String error = null;
        boolean valid = true;
        CharSequence cs = inputText.getText();
        int pinLength = cs != null ? cs.length() : 0;
        // The &= keeps valid false once any check fails; a null text counts as length 0 and fails
        // here.
        if (valid &= (pinLength >= 4 && pinLength <= 8)) {
            boolean allDigits = true;
            for (int i = 0; i < cs.length(); ++i) {
                if (!Character.isDigit(cs.charAt(i))) {
                    allDigits = false;
                    break;
                }
            }
            // Text made only of digits means no two-letter time component was entered.
            if (valid &= !allDigits) {
            } else {
                error = "At least one time component is required.";
                valid = false;
            }
        } else {
            error = "4-8 characters are required.";
        }
        if (valid) {
            StringBuilder builder = new StringBuilder();
            CharSequence format = cs;
            int end = format.length();
            SpannableStringBuilder spanned = new SpannableStringBuilder(format);
            ArrowUnderlineSpan[] spans = spanned.getSpans(0, format.length(), ArrowUnderlineSpan.class);
            // Rebuilds the text from the end backwards: text after each span is copied as it is,
            // and a span with its arrow shown is written as '^' plus its text plus ','.
            for (int i = spans.length - 1; i >= 0; --i) {
                ArrowUnderlineSpan span = spans[i];
                int begin = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                if (end > spanEnd) {
                    builder.insert(0, format.subSequence(spanEnd, end));
                }
                if (span.arrowVisible) {
                    builder.insert(0, "^" + format.subSequence(begin, spanEnd) + ",");
                } else {
                    builder.insert(0, format.subSequence(begin, spanEnd));
                }
                // end moves to this span's start, so the next, earlier span copies only the text
                // between the two.
                end = begin;
            }
            if (end > 0) {
                builder.insert(0, format.subSequence(0, end));
            }
            // Example: 'hh' and 'mm' both with arrows give '^hh,^mm,', which becomes '^hh^mm,'
            // here and '^hh^mm' after the trailing comma is removed; with only 'hh' marked the
            // result is '^hh,mm'.
            String pattern = builder.toString().replace(",^", "^");
            // drop a trailing separator
            if (pattern.charAt(pattern.length() - 1) == ',') {
                pattern = pattern.substring(0, pattern.length() - 1);
            }

            // A custom pattern that equals one of these built-in choices is refused.
            String[] patterns = "hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh".split(";");
            if (Arrays.asList(patterns).contains(pattern)) {
                error = "The pattern is already available.";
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

                // A stored entry is the pattern's Base64 text passed through AppLinks.scramble,
                // the same form TimePatternFragment decodes when listing recent patterns.
                String entry = Base64.encodeToString(pattern.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
                entry = AppLinks.scramble(entry);
                int index = -1;
                if (!TextUtils.isEmpty(knownTimePatterns)) {
                    String needle = entry + "=";

                    boolean found = false;
                    int from = 0;
                    while (true) {
                        // Only a match at the start or right after '=' counts, so an entry that
                        // merely ends with the entry is skipped.
                        index = knownTimePatterns.indexOf(needle, from);
                        if (index == -1) {
                            break;
                        }
                        if (index > 0 && knownTimePatterns.charAt(index - 1) != '=') {
                            from += needle.length();
                        } else {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        index = -1;
                    }
                }
                // There are three cases. Not found appends the entry. Found as the last entry
                // leaves the file untouched. Found elsewhere rewrites the file with the entry
                // moved last, since TimePatternFragment reads the newest entries from the end.
                if (index == -1) {
                    // separate time patterns with = , this is a safe char not in b64 alphabet
                    String line = entry + "=";
                    try {
                        File f = CacheFiles.openCacheFile(c, "67106015533920746172044079689531");
                        AppUtils.writeBytes(line.getBytes(StandardCharsets.UTF_8), f, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (index + 1 + entry.length() == knownTimePatterns.length()) {
                } else {
                    // move the existing pattern to the end
                    StringBuilder moved = new StringBuilder();
                    // Example: in 'A=B=C=' with B found at 2, this keeps 'A=', then adds 'C=' and
                    // finally 'B=', giving 'A=C=B='.
                    if (index > 0) {
                        moved.append(knownTimePatterns.substring(0, index));
                    }
                    moved.append(knownTimePatterns.substring(index + 1 + entry.length()));
                    moved.append(entry).append('=');
                    try {
                        File f = CacheFiles.openCacheFile(c, "67106015533920746172044079689531");
                        AppUtils.writeBytes(moved.toString().getBytes(StandardCharsets.UTF_8), f, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Success closes the dialog and returns, so the toast below appears only for an
                // error.
                DialogBuilder.close(host);
                return;
            }
        }
        AppUtils.showToast(c, error);
    }

}
