/*
 * Shows the battery level as white text such as "90%", with its size set in sp.
 */
package core.widget.battery;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** The battery level in per cent. */
public class BatteryView extends AppCompatTextView {

    public BatteryView(Context context) {
        super(context);
        setTextColor(0xFFFFFFFF);
    }

    public void setBatterySize(int size) {
        // Size in scaled pixels, the same unit BatterySettingsDialog stores.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLevel(int percent) {
        setText(percent + "%");
    }
}
