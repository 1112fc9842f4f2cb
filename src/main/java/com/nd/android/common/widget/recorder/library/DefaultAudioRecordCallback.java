/*
 * Keeps one popup per callback, created on the first startRecord and reused afterwards. It drives
 * the popup from the recorder's events: reset on start, dim or undim on the cancel state, update
 * volume and seconds on each poll, and dismiss on all five endings. The elapsed seconds come from
 * its own start stamp, not from the recorder.
 */
package com.nd.android.common.widget.recorder.library;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

/**
 * Shows the recording panel while a recording runs; subclasses add what is done with the
 * recording.
 */
public class DefaultAudioRecordCallback implements AudioRecordCallback {
    private final Activity mActivity;
    private AudioRecordPopWindow mPopWindow;
    /**
     * Set in startRecord; volumeChange derives the seconds from it.
     */
    private long mStartTime;

    public DefaultAudioRecordCallback(Activity pActivity) {
        mActivity = pActivity;
    }

    /**
     * Returns null until the first startRecord.
     */
    public AudioRecordPopWindow getPopupWindow() {
        return mPopWindow;
    }

    @Override
    public void startRecord() {
        mStartTime = android.os.SystemClock.elapsedRealtime();
        // Created only on the first recording; each later recording resets and re-shows the same
        // window.
        if (mPopWindow == null) {
            mPopWindow = new AudioRecordPopWindow(mActivity);
        }
        mPopWindow.setCancelling(false);
        mPopWindow.setVolume(0);
        mPopWindow.setSeconds(0);
        mPopWindow.show();
    }

    @Override
    public void tryToCancelRecord() {
        if (mPopWindow != null) {
            mPopWindow.setCancelling(true);
        }
    }

    @Override
    public void normalRecord() {
        if (mPopWindow != null) {
            mPopWindow.setCancelling(false);
        }
    }

    @Override
    public void volumeChange(int volume) {
        if (mPopWindow != null) {
            mPopWindow.setVolume(volume);
            // Integer division floors the value: 2999 ms since start shows 2 seconds.
            mPopWindow.setSeconds((android.os.SystemClock.elapsedRealtime() - mStartTime) / 1000);
        }
    }

    @Override
    public void recordSuccess(String path) {
        dismiss();
    }

    @Override
    public void recordTooShort() {
        dismiss();
    }

    @Override
    public void recordTooLong(String path, TimeoutException exception) {
        dismiss();
    }

    @Override
    public void cancelRecord() {
        dismiss();
    }

    @Override
    public void recordError(Throwable t) {
        dismiss();
    }

    private void dismiss() {
        if (mPopWindow != null) {
            // The null check covers endings with no start before them, such as recordError from a
            // failed start.
            mPopWindow.patchDismiss();
        }
    }
}
