/*
 * Builds a scrolling settings screen from the JSON of getOptionsJson each time the view is
 * created: a headline title, then one row per list entry made by TaskExecutorBase.createView.
 * Texts go through text, which resolves resource names. A malformed document stops creation with
 * an IllegalStateException.
 */
package app.quarirel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raldezo.gesture.R;

import views.TaskExecutorBase;

/**
 * A settings list built from getOptionsJson: {"t": title, "l": [{"i": tag, "t": title, "s":
 * summary, "l": row layout}]}. A text starting with '@' names a string resource. Each row is
 * tagged with its "i" and clicks go to onClick; the rows sit in a group tagged "p".
 */
public abstract class SettingsBaseFragment extends Fragment implements View.OnClickListener {

    public abstract String getOptionsJson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setTag("p");
        // The rows share view ids, so no row's saved state may be restored onto another.
        rows.setSaveFromParentEnabled(false);
        scroll.addView(rows);
        try {
            JSONObject options = new JSONObject(getOptionsJson());
            // The title uses the pt layout, the same one rows default to, and it must inflate to a
            // TextView or the cast throws.
            TextView title = (TextView) inflater.inflate(R.layout.pt, rows, false);
            title.setText(text(context, options.optString("t")));
            title.setTextAppearance(R.style.TextAppearance_MaterialComponents_Headline6);
            rows.addView(title);
            // getJSONArray throws JSONException when "l" is missing or not an array, which fails
            // the whole screen.
            addRows(rows, options.getJSONArray("l"), this);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return scroll;
    }

    /** Adds the rows of an options list to the group; their clicks go to click. */
    public static void addRows(ViewGroup rows, JSONArray list, View.OnClickListener click) throws JSONException {
        Context context = rows.getContext();
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            String layout = row.optString("l", "pt");
            // getString makes "i" required, so a row without it throws JSONException. The texts
            // and layout are optional, and a layout name with no resource gives id 0 from
            // getIdentifier.
            TaskExecutorBase.createView(
                    "layout", context.getResources().getIdentifier(layout, "layout", context.getPackageName()),
                    "title", text(context, row.optString("t")),
                    "summary", text(context, row.optString("s")),
                    "parent", rows, "tag", row.getString("i"), "click", click);
        }
    }

    private static CharSequence text(Context context, String value) {
        // For example, "@ok" looks up the string named ok in the app's package; a name with no
        // resource gives id 0, and getText then throws Resources.NotFoundException.
        if (value.startsWith("@")) {
            return context.getText(context.getResources().getIdentifier(value.substring(1),
                    "string", context.getPackageName()));
        }
        return value;
    }
}
