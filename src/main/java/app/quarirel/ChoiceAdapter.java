/*
 * Keeps the choices that the fragment builds once at construction and binds each one to a row. The
 * row's check and chip are decided from the fragment's initialTag and selectedTag at bind time.
 */
package app.quarirel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of a ChipPickerFragment: each choice's title, checked on the stored choice, and the
 * chip that stores it on the row last tapped.
 */
public final class ChoiceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {
    public final ChipPickerFragment fragment;
    public final List choices;

    public ChoiceAdapter(ChipPickerFragment fragment, Context context) {
        this.fragment = fragment;
        this.choices = fragment.buildChoices(context);
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChoiceViewHolder holder = new ChoiceViewHolder(parent, fragment);
        // Every new row passes through the fragment's configureHolder before its first bind.
        fragment.configureHolder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        ChoiceItem item = (ChoiceItem) choices.get(position);
        // ChipPickerFragment.onClick reads the choice from the row's tag
        holder.itemView.setTag(item.tag);
        holder.title.setText(item.name);
        ((Checkable) holder.title).setChecked(item.tag.equals(fragment.initialTag));
        holder.chip.setVisibility(item.tag.equals(fragment.selectedTag) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list from buildChoices shows no rows instead of throwing.
        return choices == null ? 0 : choices.size();
    }
}
