/*
 * Lets the user edit the lock screen message and its colour in a dialog that starts from the saved
 * values. Pressing OK writes both to the "ui" preferences and, when a preview TextView was given,
 * shows them there at once. Closing the dialog any other way saves nothing.
 */
package core.widget.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lanroro.base.ColorPicker;
import lib.config.core.prefs.Prefs;

/** The lock message and its colour; OK keeps and shows them. */
public class MessageSettingsDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public final EditText text;
    public final ColorPicker color;
    private final TextView view;

    public MessageSettingsDialog(Context context, TextView view) {
        super(context);
        this.view = view;
        setTitle("Message");
        text = new EditText(context);
        text.setText(LockSettings.getMessage(context));
        color = new ColorPicker(context, null);
        // The colour is read from "slider_color" in "ui", the same key onClick writes. With
        // nothing saved it starts as opaque white.
        color.setColor(Prefs.getInt(context, "ui", "slider_color", 0xFFFFFFFF));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(text);
        content.addView(color);
        setView(content);
        // Only an OK button is set. AlertDialog dismisses itself after a button click, so onClick
        // needs no dismiss call.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Prefs.getPrefs(getContext(), "ui").edit().putString("lock_msg", text.getText().toString())
                .putInt("slider_color", color.getColor()).apply();
        if (view != null) {
            view.setText(text.getText());
            view.setTextColor(color.getColor());
        }
    }
}
