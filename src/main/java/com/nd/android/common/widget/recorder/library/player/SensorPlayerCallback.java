/*
 * Routes playback sound by the proximity sensor. onStartPlayer registers this object for proximity
 * events. Each event switches the AudioManager between communication mode with the speakerphone
 * off and normal mode with it on. Either end callback unregisters the listener and restores normal
 * mode with the speakerphone on. Either system service may be null, and each step then skips the
 * missing one.
 */
package com.nd.android.common.widget.recorder.library.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * While playing, holding the phone to the ear (the proximity sensor covered) switches the sound
 * to the earpiece, and taking it away back to the speaker.
 */
public class SensorPlayerCallback implements AudioRecordPlayerCallback, SensorEventListener {
    private final SensorManager mSensorManager;
    private final AudioManager mAudioManager;

    public SensorPlayerCallback(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onStartPlayer(MediaPlayer pMediaPlayer) {
        // Devices without a proximity sensor get no listener, so no event ever changes the route.
        Sensor proximity = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            mSensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStopPlayer() {
        release();
    }

    @Override
    public void onPlayComplete() {
        release();
    }

    /**
     * Shared by stop and completion. unregisterListener(this) drops every sensor held by this
     * listener.
     */
    private void release() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAudioManager == null) {
            return;
        }
        // Near means a reading below the sensor's maximum range. With a 5 cm range, 0 counts as
        // near (earpiece) and 5 as far (speaker).
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        mAudioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
