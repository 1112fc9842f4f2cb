/*
 * Callback for the three playback events; onStartPlayer also receives the MediaPlayer.
 */
package com.nd.android.common.widget.recorder.library.player;

import android.media.MediaPlayer;

/**
 * Told what a playback does, on the main thread.
 */
public interface AudioRecordPlayerCallback {
    void onStartPlayer(MediaPlayer pMediaPlayer);

    /** Stopped before its end, or failed. */
    void onStopPlayer();

    void onPlayComplete();
}
