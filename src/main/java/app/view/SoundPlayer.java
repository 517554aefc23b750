/*
 * Keeps at most one MediaPlayer for the whole app, in the static current instance. Each play
 * releases the previous player before creating the next one, and release lets the last holder stop
 * it and drop the instance.
 */
package app.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Plays the app's sounds one at a time: a file path or a content URI; an empty one is none.
 */
public final class SoundPlayer {

    /** The shared player; the screens that preview sounds hold a reference each. */
    public static SoundPlayer current;
    /**
     * Counted down by release; at zero or below the sound stops and current is cleared.
     */
    public int refCount;
    public MediaPlayer player;

    /** Stops the sound that plays and starts the given one. */
    public static void play(Context context, String sound) {
        if (current == null)
            current = new SoundPlayer();
        // Stopping comes first, so an empty sound still silences whatever was playing.
        current.stop();
        if (TextUtils.isEmpty(sound))
            return;
        // null when the sound cannot be read
        current.player = MediaPlayer.create(context, Uri.parse(sound));
        if (current.player != null)
            current.player.start();
    }

    /** Drops a reference; the last one stops the sound. */
    public static void release() {
        if (current != null && --current.refCount <= 0) {
            current.stop();
            current = null;
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
