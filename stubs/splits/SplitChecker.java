// Stand-in for Play Core's missing-splits manager, which is not served here: when the install
// lacks its required splits it disables the app's components, as the real check does.
package splits;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicReference;

public class SplitChecker {

    private final Context context;
    private final PackageReader reader;
    private final AtomicReference<Boolean> state;

    public SplitChecker(Context context, Runtime runtime, PackageReader reader,
            AtomicReference<Boolean> state) {
        this.context = context;
        this.reader = reader;
        this.state = state;
    }

    public boolean disableIfMissing() {
        Boolean known = state.get();
        if (known != null) {
            return known;
        }
        boolean missing = reader.splitsMissing();
        if (missing) {
            for (ComponentInfo component : reader.components()) {
                context.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(context, component.name),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
        state.set(missing);
        return missing;
    }
}
