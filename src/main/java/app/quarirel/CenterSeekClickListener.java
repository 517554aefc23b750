/*
 * Centers a seek bar when the attached view is clicked, by setting its progress to half its
 * maximum. Integer division rounds down, so a maximum of 101 gives 50.
 */
package app.quarirel;

import android.view.View;
import android.widget.SeekBar;

public final class CenterSeekClickListener implements View.OnClickListener {
    
    public final int type;
    public final SeekBar seekBar;
    
    public CenterSeekClickListener(SeekBar seekBar, int type) {
        this.type = type;
        this.seekBar = seekBar;
    }
    
    @Override
    public final void onClick(View ignored) {
        // Both type values run the same centering step, so the type changes nothing about the
        // result.
        switch (type) {
            case 0:
                final SeekBar seekBar = this.seekBar;
                seekBar.setProgress(seekBar.getMax() / 2);
                break;
            default:
                final SeekBar seekBar2 = this.seekBar;
                seekBar2.setProgress(seekBar2.getMax() / 2);
                break;
        }
    }
}
