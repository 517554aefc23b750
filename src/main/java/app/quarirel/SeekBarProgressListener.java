/*
 * Moves a view inside a ConstraintLayout as either of two seek bars changes. It turns progress
 * into the horizontal or vertical bias of the view's layout params and marks the owning fragment
 * dirty. One instance is shared by both bars.
 */
package app.quarirel;

import android.view.View;
import android.widget.SeekBar;

import raldezo.gesture.R;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    
    public final ConstraintLayout.LayoutParams layoutParams;
    public final View view;
    public final ClockFragment owner;
    
    public SeekBarProgressListener(ConstraintLayout.LayoutParams layoutParams, View view, ClockFragment owner) {
        this.layoutParams = layoutParams;
        this.view = view;
        this.owner = owner;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int id = seekBar.getId();
        final ConstraintLayout.LayoutParams params = layoutParams;
        // Progress divided by max gives a bias from 0 to 1, so 25 of 100 gives 0.25.
        final float biasValue = (((float)progress) / seekBar.getMax());
        // Only the bar with id seekbar drives the horizontal bias; any other bar drives the
        // vertical one.
        if (id == R.id.seekbar) {
            params.horizontalBias = biasValue;
        } else {
            params.verticalBias = biasValue;
        }
        // Reassigning the params makes the view lay out again with the new bias.
        view.setLayoutParams(params);
        
        // fromUser is not checked, so programmatic changes such as the center chip's reset also
        // mark the fragment dirty.
        owner.dirty = true;
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar p1) {}
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
