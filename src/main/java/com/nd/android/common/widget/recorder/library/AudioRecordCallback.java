/*
 * RecordTouchListener calls startRecord first, or recordError alone if starting fails. Any number
 * of volume and cancel-state calls follow, then exactly one of the five ending calls.
 */
package com.nd.android.common.widget.recorder.library;

import java.util.concurrent.TimeoutException;

/**
 * Told what a press-to-talk recording does, on the main thread.
 */
public interface AudioRecordCallback {
    void startRecord();

    /** The finger moved off the button: letting go now cancels. */
    void tryToCancelRecord();

    /** The finger came back on the button: letting go now sends. */
    void normalRecord();

    /** The loudness of the last moment, 0 to 100. */
    void volumeChange(int volume);

    /**
     * This path is kept on disk; too-short, cancel and error delete their file.
     */
    void recordSuccess(String path);

    void recordTooShort();

    void recordTooLong(String path, TimeoutException exception);

    void cancelRecord();

    void recordError(Throwable t);
}
