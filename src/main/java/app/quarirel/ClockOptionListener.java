/*
 * Reacts to a button being checked in a toggle group, in one of two modes picked by type. Mode 0
 * serves the clock options dialog: it replaces the middle of a container with a panel for the
 * checked button. It then fills that panel from the live clock view of the dialog's clock fragment
 * and wires listeners that write changes back to the clock. Any other mode switches the hour
 * letters in each chip's pattern tag between 12-hour and 24-hour forms and restyles the chip text.
 * Uncheck events are ignored in both modes.
 */
package app.quarirel;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;

import java.util.List;

import raldezo.base.ext.Clock;
import raldezo.gesture.R;
import raldezo.timepassword.TimePatternFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import links.AppLinks;
import app.util.AppUtils;

public final class ClockOptionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    
    /**
     * Selects the mode. 0 expects a ClockFragment.ClockOptionsDialog and a ViewGroup; any other
     * value expects a TimePatternFragment and a chip list.
     */
    public final int type;
    public final Fragment fragment;
    /**
     * Holds the container ViewGroup in mode 0 and a List of Chip otherwise, so the casts in
     * onButtonChecked depend on type.
     */
    public final Object data;
    
    public ClockOptionListener(Fragment fragment, Object data, int type) {
        this.type = type;
        this.fragment = fragment;
        this.data = data;
    }
    
    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean isActive) {
        switch (type) {
            case 0:
                final ClockFragment.ClockOptionsDialog dialog = (ClockFragment.ClockOptionsDialog)fragment;
                final ViewGroup viewGroup = (ViewGroup)data;
                
                final ClockFragment clockFragment;
                // A toggle group also reports the previously checked button as unchecked, so only
                // the check event rebuilds the panel.
                if (isActive) {
                    
                    final int layoutId;
                    if (id == R.id.date) {
                        layoutId = R.layout.ckd;
                    } else if (id == R.id.am) {
                        layoutId = R.layout.cka;
                    } else {
                        // Any id other than date or am falls back to the time-position panel.
                        layoutId = R.layout.ckt;
                    }
                    
                    final View v = dialog.getLayoutInflater().inflate(layoutId, viewGroup, false);
                    
                    // Keeps the first two and the last two children and drops everything between
                    // them, so the new panel lands at index 2. With 5 children, 5 - 4 = 1 view at
                    // index 2 is removed and then replaced. This assumes the container always
                    // holds at least four children.
                    viewGroup.removeViews(2, viewGroup.getChildCount() - 4);
                    viewGroup.addView(v, 2);
                    
                    // Each branch below looks the clock view up again and does nothing when the
                    // fragment or its view is gone. In that case the freshly inflated panel is
                    // left unfilled.
                    if (id == R.id.date) {
                        clockFragment = dialog.getClockFragment();
                        if (clockFragment != null) {
                            final View itemView = clockFragment.getView();
                            if (itemView != null) {
                                final Clock clock = itemView.findViewById(R.id.clock);
                                final int dateFormat = clock.getDateFormat();
                                
                                // Three choices indexed 0 to 2. Each is rendered as the current
                                // time in its own DateUtils flag set, so formatted[i] previews
                                // choice i. The clock's current dateFormat is passed alongside as
                                // the current choice.
                                final CharSequence[] listItemArray = new CharSequence[]{"0", "1", "2"};
                                final String[] formatted = new String[listItemArray.length];
                                final Context context = v.getContext();
                                // One timestamp is shared so that all three previews show the same
                                // moment.
                                final long time = System.currentTimeMillis();
                                for (int i = 0; i < listItemArray.length; i++) {
                                    final int format = Integer.parseInt(listItemArray[i].toString());
                                    formatted[i] = DateUtils.formatDateTime(context, time, format == 1 ? 524314 : format == 2 ? 655386 : 26);
                                }
                                dialog.setupDropdown(v, R.id.text, "df", dateFormat, formatted);
                                dialog.setupPositionMenu(v, R.id.text2, "dp", clock.getDatePosition());
                            }
                        }
                    } else if (id == R.id.am) {
                        clockFragment = dialog.getClockFragment();
                        if (clockFragment != null) {
                            final View itemView = clockFragment.getView();
                            if (itemView != null) {
                                final Clock clock = itemView.findViewById(R.id.clock);
                                
                                final CompoundButton mySwitch = v.findViewById(R.id.switch2);
                                // The switch is checked for 12-hour display. The clock's own
                                // use24Hour wins when set; otherwise the system 24-hour preference
                                // decides. So a system in 24-hour mode with no override leaves the
                                // switch off.
                                mySwitch.setChecked(!(clock.use24Hour != null ? clock.use24Hour : DateFormat.is24HourFormat(clock.getContext())));
                                // The listener is attached after setChecked, so setting the
                                // initial state does not fire it or mark the fragment changed.
                                mySwitch.setOnCheckedChangeListener(new HourFormatListener(clock, clockFragment));
                                
                                dialog.setupPositionMenu(v, R.id.text, "ap", clock.getAmPosition());
                            }
                        }
                    } else {
                        clockFragment = dialog.getClockFragment();
                        if (clockFragment != null) {
                            final View itemView = clockFragment.getView();
                            if (itemView != null) {
                                final View timeView = itemView.findViewById(R.id.time);
                                final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)timeView.getLayoutParams();
                                // One listener serves both bars and tells them apart by seek bar
                                // id.
                                final SeekBarProgressListener seekBarListener = new SeekBarProgressListener(params, timeView, clockFragment);
                                
                                final SeekBar horizontal = v.findViewById(R.id.seekbar);
                                // Converts the stored bias from the 0 to 1 range into progress.
                                // For example, max 100 and bias 0.37 give 37;
                                // SeekBarProgressListener does the inverse.
                                horizontal.setProgress(Math.round(horizontal.getMax() * params.horizontalBias));
                                // Registered after setProgress, so setting the initial position
                                // does not count as an edit.
                                horizontal.setOnSeekBarChangeListener(seekBarListener);
                                
                                final View horizontalChip = v.findViewById(R.id.chip);
                                // The chip resets the bar to its midpoint. Because the bar's
                                // listener is already registered, that reset moves the clock view
                                // and marks the fragment changed.
                                horizontalChip.setOnClickListener(new CenterSeekClickListener(horizontal, 0));
                                
                                final SeekBar vertical = v.findViewById(R.id.seekbar2);
                                vertical.setProgress(Math.round(vertical.getMax() * params.verticalBias));
                                vertical.setOnSeekBarChangeListener(seekBarListener);
                                
                                final View verticalChip = v.findViewById(R.id.chip2);
                                verticalChip.setOnClickListener(new CenterSeekClickListener(vertical, 1));
                            }
                        }
                    }
                }
                break;
            default:
                final TimePatternFragment pattern = (TimePatternFragment)fragment;
                final List<Chip> chips = (List<Chip>)data;
                // As in mode 0, the uncheck event of the previously checked button is skipped.
                if (isActive) {
                    // button3 selects the 24-hour pattern; any other checked button selects the
                    // 12-hour one.
                    final boolean is24hour = id == R.id.button3;
                    // The 2 dp value is computed once from the first chip's context, so the chip
                    // list must not be empty.
                    final float dp2 = AppUtils.dpToPx(chips.get(0).getContext(), 2.0f);
                    for (int i = 0; i < chips.size(); i++) {
                        final Chip chip = chips.get(i);
                        final String tag = (String)chip.getTag();
                        final String updated;
                        if (is24hour) {
                            // Only the hour letters change, so a tag of "hh:mm" becomes "HH:mm". A
                            // tag already in the target form stays as it is.
                            updated = tag.replace("hh", "HH");
                        } else {
                            updated = tag.replace("HH", "hh");
                        }
                        chip.setText(AppLinks.styleLabel(updated, dp2));
                        // Writing the new pattern back to the tag makes the next toggle start from
                        // it.
                        chip.setTag(updated);
                    }
                }
                break;
        }
    }
}
