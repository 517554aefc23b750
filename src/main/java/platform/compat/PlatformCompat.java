/*
 * Static helpers for StrictMode, audio focus requests and a fallback notification channel, each a
 * direct call to one platform method.
 */
package platform.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.StrictMode;

public abstract class PlatformCompat {
  public static void noOp() {
  }

  public static void enableUnbufferedIoDetection(final StrictMode.ThreadPolicy.Builder threadPolicyBuilder) {
    threadPolicyBuilder.detectUnbufferedIo();
  }

  public static AudioFocusRequest.Builder audioFocusBuilderFrom(final AudioFocusRequest focusRequest) {
    // Copies the settings of an existing request into a new builder.
    return new AudioFocusRequest.Builder(focusRequest);
  }

  public static AudioFocusRequest.Builder newAudioFocusBuilder(final int focusGain) {
    return new AudioFocusRequest.Builder(focusGain);
  }

  public static void abandonAudioFocus(final AudioManager audioManager, final AudioFocusRequest audioFocusRequest) {
    audioManager.abandonAudioFocusRequest(audioFocusRequest);
  }

  public static NotificationChannel createFallbackChannel(final String name) {
    String channelId = "fcm_fallback_notification_channel";
    // 3 is NotificationManager.IMPORTANCE_DEFAULT; the channel is only built here, not registered
    // with the manager.
    return new NotificationChannel(channelId, name, 3);
  }

  public static NotificationChannel getFallbackChannel(final NotificationManager notificationManager) {
    // Uses the same id literal as createFallbackChannel, so the two must stay in step. Returns
    // null when no channel with that id has been created.
    return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
  }
}
