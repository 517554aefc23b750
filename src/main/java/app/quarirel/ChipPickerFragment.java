/*
 * Shows a grid of choices, each row with a chip, and leaves it to subclasses what a row tap and a
 * chip tap mean. Subclasses supply the list, title and starting tag. ChoiceAdapter makes the rows
 * and the ad grid wraps it, so adapter positions can differ from list indexes. A row tap moves
 * selectedTag, redraws the old and new rows, then calls commitSelection; a chip tap passes its
 * row's tag to commitStorage and closes the screen.
 */
package app.quarirel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdGridFragment;
import ads.AdRecyclerAdapter;
import ads.FragmentCallbacks;

import ui.picker.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import raldezo.gesture.R;

import app.util.AppUtils;
import ads.ScreenAds;

public abstract class ChipPickerFragment extends AdGridFragment implements View.OnClickListener, FragmentCallbacks {
    public String initialTag;
    public String selectedTag;

    public abstract ArrayList buildChoices(Context context);

    public void configureHolder(ChoiceViewHolder choiceViewHolder) {
    }

    public abstract String getInitialTag();

    public abstract CharSequence getTitle();

    @Override
    public final int getStartPage() {
        return 2;
    }

    public abstract void commitSelection(Context context);

    public abstract void commitStorage(String tag);

    @Override
    public final RecyclerView.Adapter createBaseAdapter(Context context) {
        return new ChoiceAdapter(this, context);
    }

    @Override
    public final int getInitialPosition(RecyclerView.Adapter adapter) {
        // Gives the list index of the first choice tagged with getInitialTag, or 0 if the list is
        // null or nothing matches: tags "", "a", "b" with "b" give 2.
        List list = ((ChoiceAdapter) adapter).choices;
        if (list == null) {
            return 0;
        }
        String initialTag = getInitialTag();
        for (int i = 0; i < list.size(); i++) {
            if (((ChoiceItem) list.get(i)).tag.equals(initialTag)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final int computeColumnCount(RecyclerView recyclerView) {
        // Adds the half padding that SpacingItemDecoration also gets, once for each side, to the
        // second value measureView gives for a fresh row. The int cast truncates first, so a
        // padding of 15 adds 14.
        return AppUtils.measureView(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.ua, recyclerView, false))[1] + (((int) (AppUtils.getThemeDimension(recyclerView.getContext(), R.attr.listPreferredItemPaddingStart) * 0.5f)) * 2);
    }

    @Override
    public final void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView, (int) (AppUtils.getThemeDimension(recyclerView.getContext(), R.attr.listPreferredItemPaddingStart) * 0.5f), 1));
    }

    @Override
    public final JSONObject getAdConfig() {
        return AppUtils.jsonOf("cs", 2);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.chip) {
            // The tag comes from the chip's grandparent, the row view, not from selectedTag.
            commitStorage((String) ((View) view.getParent().getParent()).getTag());
            ScreenAds.closeScreen(this, this);
            return;
        }
        int i = -1;
        String previousTag = this.selectedTag;
        this.selectedTag = (String) view.getTag();
        if (!this.selectedTag.equals(previousTag)) {
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            AdRecyclerAdapter adRecyclerAdapter = (AdRecyclerAdapter) recyclerView.getAdapter();
            // selectedTag is null after onCreateView, so the first tap skips this search and i
            // stays -1.
            if (previousTag != null) {
                ChoiceAdapter choiceAdapter = (ChoiceAdapter) adRecyclerAdapter.innerAdapter;
                // Only rows of view type 0 are choices; count them to map back to the choice list.
                int choiceIndex = -1;
                // With an ad at position 0 and choices at 1 and 2, a previous tag on the second
                // choice reaches choiceIndex 1 at position 2, so i is 2.
                for (int position = 0; position < adRecyclerAdapter.getItemCount(); position++) {
                    if (adRecyclerAdapter.getItemViewType(position) == 0) {
                        choiceIndex++;
                        if (((ChoiceItem) choiceAdapter.choices.get(choiceIndex)).tag.equals(previousTag)) {
                            i = position;
                            break;
                        }
                    }
                }
            }
            if (i != -1) {
                adRecyclerAdapter.notifyItemChanged(i);
            }
            RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
            // The absolute position counts ads, which matches the outer adapter notified here; it
            // is -1 when the holder is missing or unbound.
            int absoluteAdapterPosition = holder != null ? holder.getAbsoluteAdapterPosition() : -1;
            if (absoluteAdapterPosition != -1) {
                adRecyclerAdapter.notifyItemChanged(absoluteAdapterPosition);
            }
        }
        // Runs even when the tag did not change, so a repeat tap still reaches commitSelection.
        commitSelection(view.getContext());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup layout = AppUtils.inflateDefaultToolbarLayout(layoutInflater, viewGroup, R.layout.rv, getTitle());
        this.initialTag = getInitialTag();
        this.selectedTag = null;
        return layout;
    }

    @Override
    public final void onFragmentManager(FragmentActivity activity) {
        ScreenAds.showInterstitial(activity);
    }

    @Override
    public final void onFragmentAttached(Fragment fragment) {
        ScreenAds.closeScreen(this, fragment);
    }
}
