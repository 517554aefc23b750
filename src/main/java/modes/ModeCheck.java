package modes;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which lock the first-run guide offers.
 */
public final class ModeCheck {

    /** A PIN where no touchscreen can take a drawn gesture. */
    public static boolean usePin(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
