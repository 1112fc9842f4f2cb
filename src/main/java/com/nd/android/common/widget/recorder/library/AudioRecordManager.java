/*
 * A static facade. getTouchListener wraps a config in a RecordTouchListener that drives one
 * MediaRecorder per press, and play and stopPlayer pass straight through to AudioRecordPlayer. A
 * press opens a file from the config's generator, starts recording, and schedules two main-thread
 * tasks: a volume poll and a max-length timeout. Letting go, a system cancel and the timeout all
 * end through stop(), which removes both tasks and frees the recorder, so each recording ends
 * once.
 */
package com.nd.android.common.widget.recorder.library;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.common.widget.recorder.library.player.AudioRecordPlayer;
import com.nd.android.common.widget.recorder.library.player.AudioRecordPlayerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Press-to-talk over MediaRecorder (AMR): holding the button records, letting go sends, letting
 * go off the button cancels; and playback of recordings over {@link AudioRecordPlayer}.
 */
public final class AudioRecordManager {
    /**
     * The largest value getMaxAmplitude returns (the 16-bit peak). It is used to scale loudness to
     * 0-100.
     */
    private static final int MAX_AMPLITUDE = 32767;

    private AudioRecordManager() {
    }

    public static View.OnTouchListener getTouchListener(AudioRecordConfig config) {
        return new RecordTouchListener(config);
    }

    public static void play(Context context, AudioRecordPlayerConfig config) {
        AudioRecordPlayer.play(context, config);
    }

    public static void stopPlayer() {
        AudioRecordPlayer.stop();
    }

    /** One button's recordings: at most one at a time. */
    private static final class RecordTouchListener implements View.OnTouchListener {
        private final AudioRecordConfig mConfig;
        /**
         * Uses the main looper, so the volume polls and the timeout run on the same thread as the
         * touch events, and the fields need no locking.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Non-null exactly while a recording runs; each method tests it to tell whether one is
         * live.
         */
        private MediaRecorder mRecorder;
        /**
         * Kept open for the whole recording, because the recorder writes to its file descriptor;
         * release closes it.
         */
        private FileOutputStream mOut;
        private String mPath;
        private long mStartTime;
        /**
         * Whether the finger is currently outside the button; at ACTION_UP it selects cancel over
         * send.
         */
        private boolean mCancelling;

        private final Runnable mVolumeTask = new Runnable() {
            @Override
            public void run() {
                if (mRecorder != null) {
                    int amplitude;
                    try {
                        // getMaxAmplitude returns the peak since the previous call, so each poll
                        // reports its own interval. A RuntimeException counts as silence.
                        amplitude = mRecorder.getMaxAmplitude();
                    } catch (RuntimeException e) {
                        amplitude = 0;
                    }
                    // Example: an amplitude of 16384 gives 16384*100/32767 = 50. The min caps the
                    // result at 100.
                    mConfig.callback.volumeChange(Math.min(100, amplitude * 100 / MAX_AMPLITUDE));
                    // The task reschedules itself. stop() removes it, and the null check ends it
                    // if it ever runs after release.
                    mHandler.postDelayed(this, mConfig.volumeChangeDuration);
                }
            }
        };

        private final Runnable mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (mRecorder != null) {
                    String path = mPath;
                    // Only a clean stop reports too-long. On failure, stop() has already deleted
                    // the file and called recordError.
                    if (stop()) {
                        mConfig.callback.recordTooLong(path, new TimeoutException("recorded " + mConfig.maxRecordTime + " ms"));
                    }
                }
            }
        };

        RecordTouchListener(AudioRecordConfig config) {
            mConfig = config;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    start();
                    // Returning true on DOWN is what makes the view deliver this gesture's MOVE
                    // and UP events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mRecorder != null) {
                        // The coordinates are view-local, running from 0 to the width and height,
                        // so any value outside that range means the finger left the button.
                        boolean outside = event.getY() < 0 || event.getY() > v.getHeight()
                                || event.getX() < 0 || event.getX() > v.getWidth();
                        // The callbacks fire only when the state flips, not on every move event.
                        if (outside != mCancelling) {
                            mCancelling = outside;
                            if (outside) {
                                mConfig.callback.tryToCancelRecord();
                            } else {
                                mConfig.callback.normalRecord();
                            }
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A system ACTION_CANCEL is treated the same as letting go outside the button.
                    finish(event.getAction() == MotionEvent.ACTION_CANCEL || mCancelling);
                    return true;
                default:
                    return false;
            }
        }

        private void start() {
            // A second DOWN during a recording is ignored, so one listener runs at most one
            // recording.
            if (mRecorder != null) {
                return;
            }
            mPath = mConfig.pathGenerator.generate();
            mCancelling = false;
            try {
                File file = new File(mPath);
                if (file.getParentFile() != null) {
                    // The mkdirs result is ignored: if the folder can't be made, FileOutputStream
                    // throws, and the catch below reports the error.
                    file.getParentFile().mkdirs();
                }
                mOut = new FileOutputStream(file);
                mRecorder = new MediaRecorder();
                // MediaRecorder needs source, format, encoder, output, prepare, then start, in
                // that order. Calling them out of order throws IllegalStateException, which the
                // catch below handles.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(mOut.getFD());
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException | RuntimeException e) {
                // Closes whatever was opened and leaves mRecorder null, so the next press can try
                // again.
                release();
                new File(mPath).delete();
                mConfig.callback.recordError(e);
                return;
            }
            // The clock starts only after a successful start. elapsedRealtime isn't moved by
            // wall-clock changes.
            mStartTime = SystemClock.elapsedRealtime();
            mConfig.callback.startRecord();
            mHandler.postDelayed(mVolumeTask, mConfig.volumeChangeDuration);
            // Example: with the default 60000 ms, the timeout fires one minute in unless finish
            // runs first.
            mHandler.postDelayed(mTimeoutTask, mConfig.maxRecordTime);
        }

        private void finish(boolean cancel) {
            // An UP with nothing recording does nothing; this covers a failed start and a
            // recording already ended by the timeout.
            if (mRecorder == null) {
                return;
            }
            String path = mPath;
            // Measured before stop(), so the time taken to stop isn't counted.
            long duration = SystemClock.elapsedRealtime() - mStartTime;
            if (!stop()) {
                return;
            }
            // Cancel is checked first, so a short press released outside reports cancelRecord, not
            // recordTooShort.
            if (cancel) {
                new File(path).delete();
                mConfig.callback.cancelRecord();
            } else if (duration < mConfig.minRecordTime) {
                new File(path).delete();
                mConfig.callback.recordTooShort();
            } else {
                mConfig.callback.recordSuccess(path);
            }
        }

        /** Stops the recording; false (and the callback told) when it failed. */
        private boolean stop() {
            // Both tasks are removed first, so neither runs against a released recorder.
            mHandler.removeCallbacks(mVolumeTask);
            mHandler.removeCallbacks(mTimeoutTask);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // as can happen with a very quick press.
                mRecorder.stop();
                return true;
            } catch (RuntimeException e) {
                new File(mPath).delete();
                mConfig.callback.recordError(e);
                return false;
            } finally {
                // Runs on both paths, so mRecorder is null afterwards either way.
                release();
            }
        }

        private void release() {
            if (mRecorder != null) {
                mRecorder.release();
                // The fields are nulled so the next start sees a free listener and a second
                // release call does nothing.
                mRecorder = null;
            }
            if (mOut != null) {
                try {
                    mOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOut = null;
            }
        }
    }
}
