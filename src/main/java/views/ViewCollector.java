/*
 * Each add gives the view an id if it has none, puts it in the Flow's parent and records the id,
 * in the order of adding; the ids are not handed to the Flow here.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.Flow;

import java.util.ArrayList;

/**
 * Adds views next to a Flow, in its parent, and collects their ids for the Flow to lay out.
 */
public final class ViewCollector {

    public final Flow flow;
    public final int index;
    public final ArrayList<Integer> views = new ArrayList<>();

    public ViewCollector(Flow flow, int index) {
        this.flow = flow;
        this.index = index;
    }

    public void add(View view) {
        // Flow refers to views by id, so a view without one could not be listed.
        if (view.getId() == View.NO_ID)
            view.setId(View.generateViewId());
        ((ViewGroup) flow.getParent()).addView(view);
        views.add(view.getId());
    }
}
