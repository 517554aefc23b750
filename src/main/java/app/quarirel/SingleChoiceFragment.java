package app.quarirel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import raldezo.gesture.R;

public abstract class SingleChoiceFragment extends SettingsBaseFragment {
    public CheckedTextView selectedView;

    public abstract String getSelectedTag();

    public abstract void onTagSelected(String str);

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CheckedTextView checkedTextView;
        boolean z = false;
        // A click may land on the CheckedTextView itself or on a container holding one as
        // R.id.check. Other views are ignored.
        if (view instanceof CheckedTextView) {
            checkedTextView = (CheckedTextView) view;
        } else if (view instanceof ViewGroup) {
            checkedTextView = (CheckedTextView) view.findViewById(R.id.check);
        } else {
            checkedTextView = null;
        }
        // Clicking the row that is already checked changes nothing and calls onTagSelected only on
        // a real change.
        if (checkedTextView != null && checkedTextView != this.selectedView) {
            CheckedTextView checkedTextView2 = this.selectedView;
            if (checkedTextView2 != null) {
                checkedTextView2.setChecked(false);
            }
            this.selectedView = checkedTextView;
            z = true;
            checkedTextView.setChecked(true);
        }
        if (z) {
            // The tag is read from the clicked view, so it must be set on the view that got the
            // click.
            onTagSelected((String) view.getTag());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the old view keeps a recreated view from unchecking a detached one.
        this.selectedView = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This restores the check mark only and never calls onTagSelected. Nothing is checked if
        // no view carries the stored tag.
        View findViewWithTag = view.findViewWithTag(getSelectedTag());
        CheckedTextView checkedTextView = null;
        if (findViewWithTag instanceof CheckedTextView) {
            checkedTextView = (CheckedTextView) findViewWithTag;
        } else if (findViewWithTag instanceof ViewGroup) {
            checkedTextView = (CheckedTextView) findViewWithTag.findViewById(R.id.check);
        }
        if (checkedTextView != null && checkedTextView != this.selectedView) {
            CheckedTextView checkedTextView2 = this.selectedView;
            if (checkedTextView2 != null) {
                checkedTextView2.setChecked(false);
            }
            this.selectedView = checkedTextView;
            checkedTextView.setChecked(true);
        }
    }
}
