/*
 * Draws a clock from three TextViews referenced by a ConstraintHelper, in the order time, date and
 * AM/PM. Styled attributes set the 24-hour override, the date format and where the date and AM/PM
 * texts sit around the time text. A receiver for time ticks, time or zone changes and screen-on is
 * registered while the clock is attached, and each broadcast rewrites the texts. Before each
 * layout, updatePreLayout rewires the constraints of the date and AM/PM views relative to the time
 * view.
 */
package raldezo.base.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import raldezo.gesture.R;

import app.util.AppUtils;

public class Clock extends ConstraintHelper {
    /**
     * A single receiver instance is kept so that the same object can be unregistered on detach.
     */
    public final TimeReceiver timeReceiver = new TimeReceiver();
    /**
     * Tracks whether the receiver is registered, so attach and detach pairs never register it
     * twice or unregister it when it is not registered.
     */
    public boolean registered;

    /**
     * Turns the stored format flags back into the choice 1 or 2 that setDateFormat accepts; any
     * other stored value, including the default, reads as 0.
     */
    public int getDateFormat() {
        switch (dateFormat) {
            case 524314:
                return 1;
            case 655386:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Choice 1 or 2 stores its own flag value; any other number stores the default. The stored
     * value is passed as the flags argument of DateUtils.formatDateTime.
     */
    public void setDateFormat(int dateFormatB) {
        switch (dateFormatB) {
            case 1:
                dateFormat = 524314;
                return;
            case 2:
                dateFormat = 655386;
                return;
            default:
                dateFormat = 26;
        }
    }

    /**
     * A null value means the system's 12/24-hour setting decides, and it is read again on every
     * update.
     */
    public Boolean use24Hour;
    /**
     * Positions 0 to 9 are the cases in applyPosition.
     */
    public int amPosition;
    public int datePosition;
    public int dateFormat;
    /**
     * The pixel gap used by the side positions 3, 4, 8 and 9.
     */
    public int hMargin;

    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int NONE = 0;

    @Override
    protected final void init(AttributeSet attrs) {
        super.init(attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Clock);
        // Without the attribute, use24Hour stays null, so the clock follows the system setting.
        if (a.hasValue(R.styleable.Clock_use24Hour)) {
            use24Hour = a.getBoolean(R.styleable.Clock_use24Hour, false);
        }
        setDateFormat(a.getInt(R.styleable.Clock_dateFormat, NONE));
        // By default the date goes to position 6 (below, centred) and AM/PM goes to position 4
        // (after the time, on its baseline).
        datePosition = a.getInt(R.styleable.Clock_datePosition, 6);
        amPosition = a.getInt(R.styleable.Clock_amPosition, 4);
        hMargin = a.getDimensionPixelSize(R.styleable.Clock_hMargin,
                getResources().getDimensionPixelSize(R.dimen.defaultClockHMargin));
        a.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!registered) {
            registered = true;
            getContext().registerReceiver(timeReceiver,
                    AppUtils.filterOf(Intent.ACTION_TIME_TICK,
                            Intent.ACTION_TIME_CHANGED,
                            Intent.ACTION_TIMEZONE_CHANGED,
                            Intent.ACTION_SCREEN_ON));
        }

        // The texts are filled in at once rather than waiting for the next minute tick.
        updateTime();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (registered) {
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
    }

    /**
     * All earlier constraints and margins are cleared first, so changing the position leaves no
     * stale constraints behind. Positions 0 to 2 are above the time (start, centre, end), 3 and 4
     * are after it, 5 to 7 are below it (end, centre, start), and 8 and 9 are before it. A value
     * outside 0 to 9 leaves the view with no constraints to the time view.
     */
    public final void applyPosition(TextView tv, int position, TextView oph) {
        int oId = oph.getId();

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        lp.baselineToBaseline = -1;
        lp.bottomToTop = -1;
        lp.topToBottom = -1;
        lp.endToEnd = -1;
        lp.endToStart = -1;
        lp.startToEnd = -1;
        lp.startToStart = -1;
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        lp.baselineMargin = 0;

        switch (position) {
            case 0: {
                lp.bottomToTop = oId;
                lp.startToStart = oId;
                break;
            }
            case 1: {
                lp.bottomToTop = oId;
                lp.endToEnd = oId;
                lp.startToStart = oId;
                break;
            }
            case 2: {
                lp.bottomToTop = oId;
                lp.endToEnd = oId;
                break;
            }
            case 3: {
                lp.startToEnd = oId;
                lp.setMarginStart(hMargin);
                alignBaseline(oph, tv, lp);
                break;
            }
            case 4: {
                lp.baselineToBaseline = oId;
                lp.startToEnd = oId;
                lp.setMarginStart(hMargin);
                break;
            }
            case 5: {
                lp.endToEnd = oId;
                lp.topToBottom = oId;
                break;
            }
            case 6:
                lp.endToEnd = oId;
                // falls through to also set the constraints of position 7
            case 7: {
                lp.startToStart = oId;
                lp.topToBottom = oId;
                break;
            }
            case 8: {
                lp.baselineToBaseline = oId;
                lp.endToStart = oId;
                lp.setMarginEnd(hMargin);
                break;
            }
            case 9: {
                lp.endToStart = oId;
                lp.setMarginEnd(hMargin);
                alignBaseline(oph, tv, lp);
                break;
            }
        }

        tv.setLayoutParams(lp);
    }

    /**
     * Links the baselines and sets the baseline margin to the difference between the heights of a
     * "8" in the two paints. For example, an anchor "8" 60 px tall and a target "8" 20 px tall
     * give -60 - (-20) = -40.
     */
    public static void alignBaseline(TextView anchor, TextView target, ConstraintLayout.LayoutParams lp) {
        lp.baselineToBaseline = anchor.getId();
        Rect at = new Rect();
        anchor.getPaint().getTextBounds("8", NONE, 1, at);
        float atMarginExtra = -at.height();

        Rect tt = new Rect();
        target.getPaint().getTextBounds("8", NONE, 1, tt);
        float targetMarginExtra = -tt.height();
        lp.baselineMargin = Math.round(atMarginExtra - targetMarginExtra);
    }

    @Override
    public final void updatePreLayout(ConstraintLayout parent) {
        super.updatePreLayout(parent);

        // Assumes the helper references exactly these three views in this order; fewer would fail
        // at these lookups.
        TextView timeText = parent.findViewById(mIds[0]);
        TextView dateText = parent.findViewById(mIds[1]);
        TextView amText = parent.findViewById(mIds[2]);

        applyPosition(dateText, datePosition, timeText);
        applyPosition(amText, amPosition, timeText);
    }

    /**
     * Called on attach and from every broadcast. It builds the strings and passes them to
     * setDateTimeStrings.
     */
    public final void updateTime() {
        final Context context = getContext();

        final int dateFmt = this.dateFormat;

        boolean is24 = use24Hour == null
                ? DateFormat.is24HourFormat(getContext())
                : use24Hour;

        final Date now = new Date();
        String[] dts;
        String dateText = DateUtils.formatDateTime(context, now.getTime(), dateFmt);
        // The 24-hour branch makes two strings, so setDateTimeStrings hides the AM/PM view; the
        // 12-hour branch adds a third string for it.
        if (is24) {
            dts = new String[]{
                    dateText,
                    new SimpleDateFormat("H:mm", Locale.getDefault()).format(now)
            };
        } else {
            dts = new String[]{
                    dateText,
                    new SimpleDateFormat("h:mm", Locale.getDefault()).format(now),
                    new SimpleDateFormat("a", Locale.getDefault()).format(now)
            };
        }
        setDateTimeStrings(dts);
    }

    /**
     * Entry 0 is the date, entry 1 is the time and an optional entry 2 is the AM/PM marker.
     */
    private void setDateTimeStrings(String[] dateTimeStrings) {
        View parent = (View) getParent();
        TextView tv = parent.findViewById(mIds[0]);
        TextView dv = parent.findViewById(mIds[1]);
        TextView amv = parent.findViewById(mIds[2]);

        dv.setText(dateTimeStrings[0]);
        tv.setText(dateTimeStrings[1]);
        // The AM/PM view is GONE rather than blank, so it takes up no space and views constrained
        // to it move up against the time.
        if (dateTimeStrings.length >= 3) {
            amv.setVisibility(VISIBLE);
            amv.setText(dateTimeStrings[2]);
        } else {
            amv.setVisibility(GONE);
        }
    }

    private final class TimeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }

    public void set24HourFormat(Boolean use) {
        use24Hour = use;
    }

    public int getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(int newDatePosition) {
        datePosition = newDatePosition;
    }

    public int getAmPosition() {
        return amPosition;
    }

    public void setAmPosition(int newAmPosition) {
        amPosition = newAmPosition;
    }
}
