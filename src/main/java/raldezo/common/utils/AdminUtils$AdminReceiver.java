package raldezo.common.utils;

import android.app.admin.DeviceAdminReceiver;

public class AdminUtils$AdminReceiver extends DeviceAdminReceiver {}
