package raldezo.material.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import raldezo.gesture.R;

import raldezo.gesture.common.PasswordActivity;
import raldezo.password.PasswordController;

/**
 * Picks the password keypad's key shape, kept in the "ui" settings as "keypad_theme", and applies
 * it to the keypad that shows. "keypad_outline" and "keypad_color" go with it.
 */
public class ThemeDialog extends Dialog {

    /** KeypadView.setDrawer's theme names, and what they show. */
    private static final String[] THEMES = {"0", "02", "3", "4", "42", "43", "5", "52", "6", "62", "10"};
    private static final String[] NAMES = {"Circles", "Filled circles", "Triangles", "Squares",
            "Diamonds", "Filled diamonds", "Pentagons", "Filled pentagons", "Hexagons",
            "Filled hexagons", "Filled decagons"};

    public ThemeDialog(Context context, PasswordController controller) {
        super(context);
        setTitle(R.string.keypad_theme);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ui(context).edit().putString("keypad_theme", THEMES[position]).apply();
            PasswordActivity.configureKeypad(controller);
            dismiss();
        });
        setContentView(list);
    }

    private static SharedPreferences ui(Context context) {
        return context.getSharedPreferences("ui", Context.MODE_PRIVATE);
    }

    public static String getDrawer(Context context) {
        return ui(context).getString("keypad_theme", "0");
    }

    public static boolean isOutlineShown(Context context) {
        return ui(context).getBoolean("keypad_outline", true);
    }

    public static int getColor(Context context) {
        return ui(context).getInt("keypad_color", 0xFFFFFFFF);
    }
}
