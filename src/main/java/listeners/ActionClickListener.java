/*
 * Turns taps on the time-password screens into actions picked by the action code given at
 * construction, with the fragment and data that action needs. Code 2 handles a pattern chip: a
 * chip that cannot be checked asks for an ad first, while any other one becomes the only checked
 * chip and its tag becomes the host's selected pattern. Code 3 finds the checked chip in the
 * layout's flow and opens a display dialog for its tag. Code 4 hands the stored string to
 * TimeDisplayFragment.openPinUI.
 */
package listeners;

import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;

import java.util.List;

import ads.AdsManager;

import app.util.DialogBuilder;

import raldezo.gesture.R;
import raldezo.timepassword.TimeDisplayFragment;
import raldezo.timepassword.TimePatternFragment;

/**
 * The time-password screens' actions: 2 picks a pattern chip (a locked one asks for a rewarded
 * ad first), 3 shows how the picked pattern works, 4 opens its practice.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final Fragment fragment;
    /**
     * The type depends on the action: a List of the group's chips for 2, a View holding R.id.flow
     * for 3, and a String for 4. A mismatch fails with ClassCastException on click.
     */
    public final Object data;

    public ActionClickListener(int action, Fragment fragment, Object data) {
        this.action = action;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2: {
                TimePatternFragment host = (TimePatternFragment) fragment;
                Chip chip = (Chip) view;
                String tag = (String) chip.getTag();
                // A chip that cannot be checked counts as locked, so it is cleared and only the ad
                // dialog is offered, with nothing selected.
                if (!chip.isCheckable()) {
                    chip.setChecked(false);
                    AdsManager manager = AdsManager.instance;
                    // With no AdsManager instance, the tap on a locked chip does nothing.
                    if (manager != null)
                        manager.showMessageDialog(host, host.getText(R.string.tpr), tag);
                    break;
                }
                if (Boolean.TRUE.equals(DialogBuilder.getArgument(host, "rab", false))) {
                    // The reward for this pattern came in: it stays unlocked from now on.
                    DialogBuilder.putArgument(host, "rab", false);
                    host.onPlacementRequested(tag);
                }
                // Every chip in the list is set, so exactly the tapped one ends up checked even if
                // the click had toggled it off.
                for (Object other : (List<?>) data)
                    ((Chip) other).setChecked(other == chip);
                // Only "HH" is changed, so a tag "HH:mm" is stored as "hh:mm" and other letters
                // stay as they are.
                host.selectedPattern = tag.replace("HH", "hh");
                break;
            }
            case 3: {
                TimePatternFragment host = (TimePatternFragment) fragment;
                Flow flow = ((View) data).findViewById(R.id.flow);
                View parent = (View) flow.getParent();
                // Chips are checked in the flow's order and only the first checked one opens the
                // dialog; if none is checked, nothing opens.
                for (int id : flow.getReferencedIds()) {
                    View chip = parent.findViewById(id);
                    if (chip instanceof Chip && ((Chip) chip).isChecked()) {
                        new DialogBuilder(host.requireActivity()).show(false, new TimeDisplayFragment(),
                                "tp", chip.getTag());
                        return;
                    }
                }
                break;
            }
            case 4:
                TimeDisplayFragment.openPinUI((TimeDisplayFragment) fragment, (String) data);
                break;
            default:
                break;
        }
    }
}
