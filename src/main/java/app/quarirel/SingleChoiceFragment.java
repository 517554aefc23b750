/*
 * Keeps at most one CheckedTextView checked, whether a row is the CheckedTextView itself or a
 * group holding one with id R.id.check. A click moves the check and reports the clicked view's tag
 * to onTagSelected. onViewCreated checks the row whose tag equals getSelectedTag without reporting
 * it.
 */
package app.quarirel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import raldezo.gesture.R;

public abstract class SingleChoiceFragment extends SettingsBaseFragment {
    public CheckedTextView selectedView;

    public abstract String getSelectedTag();

    public abstract void onTagSelected(String tag);

    @Override
    public final void onClick(View view) {
        CheckedTextView checkedTextView;
        boolean changed = false;
        if (view instanceof CheckedTextView) {
            checkedTextView = (CheckedTextView) view;
        } else if (view instanceof ViewGroup) {
            checkedTextView = view.findViewById(R.id.check);
        } else {
            checkedTextView = null;
        }
        // Tapping the row that is already checked, or a view with no check inside, changes nothing
        // and skips onTagSelected.
        if (checkedTextView != null && checkedTextView != this.selectedView) {
            CheckedTextView previous = this.selectedView;
            if (previous != null) {
                previous.setChecked(false);
            }
            this.selectedView = checkedTextView;
            changed = true;
            checkedTextView.setChecked(true);
        }
        if (changed) {
            // The tag is read from the clicked view, not from its check, so the tag must sit on
            // the view that takes the click.
            onTagSelected((String) view.getTag());
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops a later view from unchecking a row of the destroyed
        // hierarchy.
        this.selectedView = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View selectedRow = view.findViewWithTag(getSelectedTag());
        CheckedTextView checkedTextView = null;
        if (selectedRow instanceof CheckedTextView) {
            checkedTextView = (CheckedTextView) selectedRow;
        } else if (selectedRow instanceof ViewGroup) {
            checkedTextView = selectedRow.findViewById(R.id.check);
        }
        if (checkedTextView != null && checkedTextView != this.selectedView) {
            CheckedTextView previous = this.selectedView;
            if (previous != null) {
                previous.setChecked(false);
            }
            this.selectedView = checkedTextView;
            checkedTextView.setChecked(true);
        }
    }
}
