/*
 * When a button in the font dialog's toggle group is checked, points the dialog at the text view
 * with that id. It shows that view's text as the preview in every font row and highlights the font
 * already chosen for it. The FontAdapter must already be attached to recyclerView.
 */
package app.quarirel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.view.FontProvider;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class FontPickerListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    
    public final ClockFragment.FontPickerDialog holder;
    public final View view;
    public final RecyclerView recyclerView;
    public final ClockFragment owner;
    
    public FontPickerListener(ClockFragment.FontPickerDialog holder, View view, RecyclerView recyclerView, ClockFragment owner) {
        this.holder = holder;
        this.view = view;
        this.recyclerView = recyclerView;
        this.owner = owner;
    }
    
    
    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean isActive) {
        ClockFragment.FontPickerDialog holder = this.holder;
        
        if (isActive) {
            // The checked button id doubles as the id of the text view looked up in view.
            holder.previewView = view.findViewById(id);
            final FontAdapter adapter = (FontAdapter)recyclerView.getAdapter();
            final CharSequence text = holder.previewView.getText();
            FontProvider value = (FontProvider)owner.selections.get(holder.previewView.getId());
            adapter.previewText = text;
            // selections maps a view id to its chosen FontProvider. indexOf matches by equals and
            // gives -1 when no font was chosen or the chosen font is not in the list.
            adapter.selectedPosition = ( value != null ) ? adapter.fonts.indexOf(value) : -1;
            // A full refresh is needed because previewText changes every row and can turn an empty
            // list into a full one.
            adapter.notifyDataSetChanged();
        }
    }
    
}
