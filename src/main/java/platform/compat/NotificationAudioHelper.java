/*
 * Static wrappers that set or clear this app's notification delegate and set a capture policy on
 * an audio attributes builder.
 */
package platform.compat;

import android.app.NotificationManager;
import android.media.AudioAttributes;

public abstract class NotificationAudioHelper {

  public static void clearNotificationDelegate(final NotificationManager notificationManager) {
    notificationManager.setNotificationDelegate(null);
  }

  public static void setGmsNotificationDelegate(final NotificationManager notificationManager) {
    // Lets the named package post notifications on this app's behalf; clearNotificationDelegate
    // passes null to revoke this.
    notificationManager.setNotificationDelegate("com.google.android.gms");
  }

  public static void applyCapturePolicy(final AudioAttributes.Builder builder, final int allowedCapturePolicy) {
    builder.setAllowedCapturePolicy(allowedCapturePolicy);
  }
}
