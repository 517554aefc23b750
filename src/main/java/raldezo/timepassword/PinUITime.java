/*
 * Runs a passcode test in which the user types two randomly picked clock times, each formatted
 * with the pattern stored under "tp" in the fragment's arguments, and then types that pattern
 * itself. onViewCreated picks the times, makes the first one the keypad's expected input and
 * inflates a title and a progress bar. Each onMatch advances mIndex and animates the bar and the
 * title, and MatchAnimationEndListener then supplies the next expected input. Once the pattern
 * itself matches, PinConfirmDialog offers to save it. Two mismatches in a row show a toast and
 * pass the fragment to DialogBuilder.close.
 */
package raldezo.timepassword;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import androidx.appcompat.app.AlertDialog;
import app.quarirel.ConfirmDialogClickListener;
import app.util.DialogBuilder;
import links.AppLinks;
import app.pinui.KeypadController;
import app.pinui.PasscodeFragment;
import app.pinui.PinInputState;
import app.pinui.PinUI;
import raldezo.gesture.R;
import app.util.AppUtils;

/**
 * mIndex runs from 0 to mTimes.length + 1: an index below the length selects a time to type, the
 * length itself selects the pattern, and one past it means every step matched.
 */
@Keep
public class PinUITime extends PinUI {
    long[] mTimes;
    int mIndex;
    private int mWrongTimes;
    PasscodeFragment mFragment;

    @Override
    public void onViewCreated(final Fragment host, @NonNull View v) {
        final Random random = new Random(System.currentTimeMillis());
        int firstHour = 1 + random.nextInt(11);
        long[] times = new long[2];
        Calendar calendar = Calendar.getInstance();
        times[0] = AppUtils.randomScheduledMillis(firstHour, calendar, random);
        // secondHour lies in firstHour+16..firstHour+20, and the folding below always leaves it in
        // 13..23. For example firstHour = 9 gives 25..29, which folds to 13..17. The value 24 is
        // only reachable when firstHour is 4..8.
        int min = firstHour + 16;
        int max = min + 4;
        int secondHour = min + random.nextInt(max - min + 1);
        if (secondHour > 24) {
            secondHour -= 12;
        } else if (secondHour >= 24) {
            // use 13 or 23, whichever is farther from the first hour on a 12-hour dial
            int minDist1 = Math.abs(firstHour - 1);
            if (minDist1 > 6) {
                minDist1 = 12 - minDist1;
            }
            int minDist2 = Math.abs(firstHour - 11);
            if (minDist2 > 6) {
                minDist2 = 12 - minDist2;
            }
            // Example: firstHour 8 is 7 hours from 1, which folds to 5, and 3 hours from 11, so 13
            // is chosen; firstHour 5 gives 4 and 6, so 23 is chosen.
            secondHour = minDist1 > minDist2 ? 13 : 11 + 12;
        }
        times[1] = AppUtils.randomScheduledMillis(secondHour, calendar, random);
        mTimes = times;
        mIndex = mWrongTimes = 0;
        mFragment = (PasscodeFragment) host;
        KeypadController controller = mFragment.pinHelper;
        controller.state = new PinInputState(controller, getPin(), false);
        // Inflates the title and progress layout into v, so the root view must be a ViewGroup.
        View.inflate(v.getContext(), R.layout.tpp, (ViewGroup) v);
        final TextView title = v.findViewById(R.id.text);
        title.setText(getTitle());
        initProgress((ProgressBar) v.findViewById(R.id.progress));
    }

    @Override
    public void onMatch() {
        mIndex++;
        mWrongTimes = 0;
        // Past the pattern step the confirm dialog is shown, and the progress animation below
        // still runs for the final half segment.
        if (mIndex > mTimes.length) {
            new PinConfirmDialog().show(mFragment.getChildFragmentManager(), null);
        }
        View v = mFragment.getView();
        if (v == null) return;
        ProgressBar pb = v.findViewById(R.id.progress);
        TextTransitionAnimator anime = null;
        if (mIndex <= mTimes.length) {
            TextView tv = v.findViewById(R.id.text);
            // oldText is the title for the new index and newText is the title on screen. Passed in
            // this order they fill the constructor's (newText, oldText) slots, so the shown title
            // is erased back to the shared prefix and the new one is typed.
            CharSequence oldText = AppUtils.resolveCharSequence(tv.getContext(), getTitle());
            CharSequence newText = tv.getText();
            if (!TextUtils.equals(oldText, newText)) {
                anime = new TextTransitionAnimator(tv, oldText, newText);
            }
        }
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(mIndex <= mTimes.length ? 400 : 200);
        TextTransitionAnimator finalAnime = anime;
        va.addUpdateListener(animation -> {
            float f = animation.getAnimatedFraction();
            updateProgress(pb, f);
            if (finalAnime != null) {
                // Same branch choice as animateTextChange: only type when nothing is erased, only
                // erase when nothing is typed, otherwise erase before splitFraction and type after
                // it.
                if (finalAnime.oldSuffixLength == 0) {
                    finalAnime.showNewTextPart(f);
                } else if (finalAnime.newSuffixLength == 0) {
                    finalAnime.showOldTextPart(f);
                } else if (f < finalAnime.splitFraction) {
                    finalAnime.showOldTextPart(f);
                } else {
                    finalAnime.showNewTextPart(f);
                }
            }
        });
        va.addListener(new MatchAnimationEndListener(this));
        va.start();
    }

    @Override
    public void onDestroyView() {
        setDead();
    }

    /**
     * @return time pattern
     */
    final String getPattern() {
        return (String) mFragment.getArguments().get("tp");
    }

    /**
     * Valid only while mIndex is below mTimes.length, which is the only case in which
     * MatchAnimationEndListener calls it.
     */
    final String getPin() {
        return AppLinks.formatTime(mTimes[mIndex], getPattern());
    }

    /**
     * Index mTimes.length has no time and reads "now". With an "HH" pattern, 15:05 reads "15:05
     * (3:05PM)", while hours of day up to 12 show one format only.
     */
    private String getTime(int idx) {
        if (idx == mTimes.length) {
            return "now";
        }
        long millis = mTimes[idx];
        boolean is24Hour = getPattern().contains("HH");
        String time = new SimpleDateFormat(is24Hour ? "H:mm" : "h:mma", Locale.US).format(new Date(millis));
        if (isAM(millis)) {
            return time;
        }
        // later times also show the other clock format
        return time + " (" + new SimpleDateFormat(is24Hour ? "h:mma" : "H:mm", Locale.US).format(new Date(millis)) + ")";
    }

    private CharSequence getTitle() {
        return String.format(mFragment.getString(R.string.tpe), getTime(mIndex));
    }

    @Override
    public void onMismatch() {
        // The count is reset on every match, so only consecutive failures close the fragment.
        mWrongTimes++;
        if (mWrongTimes >= 2) {
            AppUtils.showToast(mFragment.requireActivity(), "Entered wrong password twice. Please go back and learn again.");
            DialogBuilder.close(mFragment);
        }
    }

    private void initProgress(ProgressBar progressBar) {
        Drawable d = new SegmentedProgressDrawable(progressBar.getContext());
        progressBar.setProgressDrawable(d);
        // With two times the bar spans 300 units, matching the drawable's three default segments
        // of 100 each; starting at 50 fills half of the first segment.
        progressBar.setMax((mTimes.length + 1) * 100);
        progressBar.setProgress(50);
    }

    private boolean isAM(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) <= 12;
    }

    /**
     * Moves from the middle of one segment to the middle of the next, or to the end on the final
     * step: with two times, mIndex 1 goes from 50 to 150, mIndex 2 from 150 to 250 and mIndex 3
     * from 250 to 300.
     */
    private void updateProgress(ProgressBar pb, float f) {
        int t = mIndex <= mTimes.length ? 100 : 50;
        int p = Math.round(mIndex * 100f - 50 + f * t);
        pb.setProgress(p);
    }

    /**
     * Non-cancelable dialog showing the pattern in a message; OK hands the pattern to
     * SavePinOnClickListener, and Cancel goes to ConfirmDialogClickListener with code 1.
     */
    public static class PinConfirmDialog extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            PasscodeFragment passcodeFragment = (PasscodeFragment) getParentFragment();
            //noinspection ConstantConditions
            String pattern = (String) passcodeFragment.getArguments().get("tp");
            FragmentActivity context = requireActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            SpannableStringBuilder message = AppLinks.formatPatternMessage(context, pattern, getString(R.string.tps));
            builder.setMessage(message);
            return builder
                    .setNegativeButton(android.R.string.cancel, new ConfirmDialogClickListener(context, passcodeFragment, 1))
                    .setPositiveButton(android.R.string.ok, new SavePinOnClickListener(passcodeFragment, context, pattern))
                    .create();
        }
    }
}
