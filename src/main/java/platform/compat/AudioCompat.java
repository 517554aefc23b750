/*
 * Static wrappers over AudioTrack, PlaybackParams and StrictMode, each forwarding its arguments to
 * one platform method.
 */
package platform.compat;

import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.StrictMode;

import java.nio.ByteBuffer;

public abstract class AudioCompat {

  public static void enableResourceMismatchDetection(final StrictMode.ThreadPolicy.Builder builder) {
    builder.detectResourceMismatches();
  }

  public static AudioTrack.Builder newAudioTrackBuilder() {
      return new AudioTrack.Builder();
  }

  public static PlaybackParams newPlaybackParams() {
      return new PlaybackParams();
  }

  public static AudioTrack.Builder withStreamTransferMode(final AudioTrack.Builder builder) {
    // 1 is AudioTrack.MODE_STREAM.
    return builder.setTransferMode(1);
  }

  public static int writeBuffer(final AudioTrack track, final ByteBuffer byteBuffer, final int size, final long timestamp) {
    // 1 is WRITE_NON_BLOCKING, so fewer than size bytes may be written; the call returns the count
    // written or a negative error.
    return track.write(byteBuffer, size, 1, timestamp);
  }

  public static PlaybackParams withAudioFallbackMode(final PlaybackParams playbackParams) {
    // 2 is AUDIO_FALLBACK_MODE_FAIL.
    return playbackParams.setAudioFallbackMode(2);
  }
}
