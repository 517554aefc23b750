/*
 * Shows an alert dialog listing date-format codes, with each code before its colon drawn at double
 * size and ArrowUnderlineSpan placed on the final code.
 */
package raldezo.timepassword;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

public class DateFormatHelpDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        final AlertDialog.Builder b = new AlertDialog.Builder(activity);

        SpannableStringBuilder ds = new SpannableStringBuilder("hh: Hour, 01-12.HH: Hour, 00-23.mm: Minute, 00-59.MM: Month, 01-12.dd: Date, 01-31.xx: 12 => 21.");
        // 96 is the message length; the loop walks backward and stops after the segment that
        // starts the string.
        int p = 96;
        while (true) {
            p = "hh: Hour, 01-12.HH: Hour, 00-23.mm: Minute, 00-59.MM: Month, 01-12.dd: Date, 01-31.xx: 12 => 21.".lastIndexOf(":", p - 1);
            // q is the period ending the previous segment. Enlarging q+1 up to p covers one code,
            // for example "xx" on the first pass. At the first segment q is -1, so the span starts
            // at 0 and covers "hh" before the loop ends.
            int q = "hh: Hour, 01-12.HH: Hour, 00-23.mm: Minute, 00-59.MM: Month, 01-12.dd: Date, 01-31.xx: 12 => 21.".lastIndexOf(".", p - 1);
            ds.setSpan(new RelativeSizeSpan(2f), q + 1, p, 0);
            if (q == -1) {
                break;
            }
            else {
                p = q;
            }
        }
        // Characters 83 to 85 are the "xx" code, which gets ArrowUnderlineSpan with a 2dp size
        // converted to pixels.
        ds.setSpan(new ArrowUnderlineSpan(AppUtils.dpToPx(activity, 2f)), 83, 85, 0);
        b.setMessage(ds);

        return b.create();
    }
}
