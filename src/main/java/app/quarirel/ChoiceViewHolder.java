/*
 * Holds one choice row inflated from R.layout.ua and routes both the row and its chip to the
 * fragment's onClick. That method tells them apart by the R.id.chip id: a row tap selects, and a
 * chip tap stores and closes.
 */
package app.quarirel;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import raldezo.gesture.R;

public final class ChoiceViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final Chip chip;

    public ChoiceViewHolder(ViewGroup viewGroup, ChipPickerFragment chipPickerFragment) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ua, viewGroup, false));
        this.itemView.setOnClickListener(chipPickerFragment);
        this.title = this.itemView.findViewById(R.id.text);
        Chip chip = this.itemView.findViewById(R.id.chip);
        this.chip = chip;
        chip.setOnClickListener(chipPickerFragment);
    }
}
