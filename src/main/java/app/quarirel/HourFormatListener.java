/*
 * Applies the 12-hour switch from the clock options to a clock. Checked means 12-hour, so the
 * 24-hour format is set to the opposite; updateTime is then called and the owning fragment is
 * marked dirty.
 */
package app.quarirel;

import android.widget.CompoundButton;

import raldezo.base.ext.Clock;

public final class HourFormatListener implements CompoundButton.OnCheckedChangeListener {
    
    public final Clock clock;
    public final ClockFragment owner;
    
    public HourFormatListener(Clock clock, ClockFragment owner) {
        this.clock = clock;
        this.owner = owner;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        clock.set24HourFormat( ! isChecked);
        clock.updateTime();
        owner.dirty = true;
    }
}
