/*
 * createView turns loose key/value arguments into one inflated row added to a parent. createCard
 * builds an empty card whose single vertical LinearLayout is the place for such rows.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import raldezo.gesture.R;

/**
 * Builds the rows and cards of the settings lists.
 */
public final class TaskExecutorBase {

    /**
     * Adds a row from key/value pairs: "layout" (a layout resource, R.layout.pt by default),
     * "title", "summary", "parent", "index", "tag" and "click".
     */
    public static View createView(Object... pairs) {
        int layout = R.layout.pt;
        CharSequence title = null;
        CharSequence summary = null;
        ViewGroup parent = null;
        int index = -1;
        Object tag = null;
        View.OnClickListener click = null;
        // Pairs are read two at a time: a trailing key without a value is skipped, unknown keys
        // are ignored, and a repeated key keeps its last value. Keys must be Strings and values
        // must have the type named, or the casts throw.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            switch ((String) pairs[i]) {
                case "layout": layout = (Integer) value; break;
                case "title": title = (CharSequence) value; break;
                case "summary": summary = (CharSequence) value; break;
                case "parent": parent = (ViewGroup) value; break;
                case "index": index = (Integer) value; break;
                case "tag": tag = value; break;
                case "click": click = (View.OnClickListener) value; break;
                default: break;
            }
        }
        // parent has no default: it gives the inflater its context and receives the row, so
        // leaving it out throws. Inflating with attachToRoot false lets addView below do the only
        // add.
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        TextView titleView = row.findViewById(R.id.text);
        titleView.setText(title);
        TextView summaryView = row.findViewById(R.id.text2);
        // A layout without text2 simply shows no summary.
        if (summaryView != null) {
            summaryView.setText(summary);
        }
        row.setTag(tag);
        row.setOnClickListener(click);
        // An index of -1 appends, while createView("title", t, "parent", list, "index", 0) puts
        // the row first.
        parent.addView(row, index);
        return row;
    }

    /** A card holding one vertical list of rows, its first child. */
    public static CardView createCard(Context context) {
        CardView card = new CardView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        card.addView(rows);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card takes the full width and the
        // height of its rows.
        card.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return card;
    }
}
