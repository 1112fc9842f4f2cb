/*
 * Built only through Builder, because the constructor is private. Each setter writes into one
 * config object and returns the builder for chaining. The fields are package-private so that
 * AudioRecordManager can read them directly.
 */
package com.nd.android.common.widget.recorder.library;

/**
 * How a press-to-talk button records: the shortest and longest recording (ms), how often the
 * loudness is reported (ms), where files go and who is told.
 */
public class AudioRecordConfig {
    long maxRecordTime = 60000;
    long minRecordTime = 1000;
    long volumeChangeDuration = 300;
    /**
     * These two fields have no default and must be set, because the recorder calls both without
     * null checks.
     */
    IFileNameGenerator pathGenerator;
    AudioRecordCallback callback;

    private AudioRecordConfig() {
    }

    public static class Builder {
        private final AudioRecordConfig mConfig = new AudioRecordConfig();

        public Builder setMaxRecordTime(long pMaxRecordTime) {
            mConfig.maxRecordTime = pMaxRecordTime;
            return this;
        }

        public Builder setMinRecordTime(long pMinRecordTime) {
            mConfig.minRecordTime = pMinRecordTime;
            return this;
        }

        public Builder setRecrodPathGenerator(IFileNameGenerator pGenerator) {
            mConfig.pathGenerator = pGenerator;
            return this;
        }

        public Builder setVolumeChangeDuration(long pDuration) {
            mConfig.volumeChangeDuration = pDuration;
            return this;
        }

        public Builder setCallback(AudioRecordCallback pCallback) {
            mConfig.callback = pCallback;
            return this;
        }

        /**
         * Returns the same object every time, so setting more values after build changes configs
         * already handed out.
         */
        public AudioRecordConfig build() {
            return mConfig;
        }
    }
}
