/*
 * Static fields hold the current player and its callback. play and stop are synchronized on the
 * class, and the completion listener takes the same lock. play stops the previous playback first
 * and prepares synchronously; if that fails, it only calls onStopPlayer. A finished playback
 * clears the static fields only while it is still the current one, so a late completion can't wipe
 * out a newer player.
 */
package com.nd.android.common.widget.recorder.library.player;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one recording at a time over MediaPlayer: a new playback stops the one before.
 */
public final class AudioRecordPlayer {
    private static MediaPlayer sPlayer;
    private static AudioRecordPlayerCallback sCallback;

    private AudioRecordPlayer() {
    }

    public static synchronized void play(Context context, AudioRecordPlayerConfig config) {
        stop();
        final MediaPlayer player = new MediaPlayer();
        final AudioRecordPlayerCallback callback = config.callback;
        try {
            player.setDataSource(config.filePath);
            // prepare() blocks the calling thread until the file has been read.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            player.release();
            if (callback != null) {
                // A failed prepare is reported as a stop; onStartPlayer is never called for it.
                callback.onStopPlayer();
            }
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioRecordPlayer.class) {
                    if (sPlayer == player) {
                        sPlayer = null;
                        sCallback = null;
                    }
                }
                player.release();
                if (callback != null) {
                    callback.onPlayComplete();
                }
            }
        });
        sPlayer = player;
        sCallback = callback;
        player.start();
        if (callback != null) {
            callback.onStartPlayer(player);
        }
    }

    /** Stops the playback going on, if any. */
    public static synchronized void stop() {
        if (sPlayer == null) {
            return;
        }
        MediaPlayer player = sPlayer;
        AudioRecordPlayerCallback callback = sCallback;
        // Cleared before stopping, so a callback that calls play again finds no current player.
        sPlayer = null;
        sCallback = null;
        try {
            // stop() throws IllegalStateException when the player is in a state that can't be
            // stopped. The exception is printed, and release still runs.
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
        if (callback != null) {
            callback.onStopPlayer();
        }
    }
}
