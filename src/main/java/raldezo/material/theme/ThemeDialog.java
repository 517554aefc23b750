/*
 * Offers SingleChoiceGroupShape's shape keys as choices with the stored one selected; picking one
 * saves its key, reconfigures the given controller's keypad through
 * PasswordActivity.configureKeypad and closes. The static getters read the stored values, with
 * their defaults, for other screens.
 */
package raldezo.material.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import lib.config.core.prefs.Prefs;
import raldezo.gesture.R;

import raldezo.gesture.common.PasswordActivity;
import raldezo.gesture.view.SingleChoiceGroupShape;
import raldezo.password.PasswordController;

/**
 * Picks the password keypad's key shape among the shapes of SingleChoiceGroupShape, kept in the
 * "ui" settings as "keypad_theme", and applies it to the keypad that shows. "keypad_outline" and
 * "keypad_color" go with it.
 */
public class ThemeDialog extends Dialog {

    public ThemeDialog(Context context, PasswordController controller) {
        super(context);
        setTitle(R.string.keypad_theme);
        SingleChoiceGroupShape shapes = new SingleChoiceGroupShape(context, null);
        shapes.setItems((Object[]) SingleChoiceGroupShape.shapeKeys);
        // A stored key that is not in shapeKeys gives index -1 to setSelected.
        shapes.setSelected(java.util.Arrays.asList(SingleChoiceGroupShape.shapeKeys).indexOf(getDrawer(context)));
        shapes.setBackgroundColor(0xFF263238);
        shapes.listener = (group, index) -> {
            // The key is saved before configureKeypad runs, so any read of "keypad_theme" during
            // that call already sees the new choice.
            ui(context).edit().putString("keypad_theme", SingleChoiceGroupShape.shapeKeys[index]).apply();
            PasswordActivity.configureKeypad(controller);
            dismiss();
        };
        setContentView(shapes);
    }

    private static SharedPreferences ui(Context context) {
        return Prefs.getPrefs(context, "ui");
    }

    public static String getDrawer(Context context) {
        // With nothing saved the key is "0"; the outline defaults to shown and the colour to
        // opaque white.
        return ui(context).getString("keypad_theme", "0");
    }

    public static boolean isOutlineShown(Context context) {
        return ui(context).getBoolean("keypad_outline", true);
    }

    public static int getColor(Context context) {
        return ui(context).getInt("keypad_color", 0xFFFFFFFF);
    }
}
