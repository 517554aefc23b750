// Stand-in for Play Core's package reader (missing-splits check), which is not served here.
package splits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageReader {

    private final Context context;
    private final PackageManager packageManager;

    public PackageReader(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    /** True when the manifest says the app needs splits and none are installed. */
    boolean splitsMissing() {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            boolean required = info.metaData != null
                    && info.metaData.getBoolean("com.android.vending.splits.required");
            return required && (info.splitNames == null || info.splitNames.length == 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    List<ComponentInfo> components() {
        List<ComponentInfo> list = new ArrayList<>();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
            for (ComponentInfo[] group : new ComponentInfo[][]{info.activities, info.services,
                    info.receivers, info.providers}) {
                if (group != null) {
                    Collections.addAll(list, group);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return list;
    }
}
