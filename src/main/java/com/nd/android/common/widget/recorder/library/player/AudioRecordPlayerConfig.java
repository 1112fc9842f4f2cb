/*
 * Holds the context, file path and callback for one playback, filled in through the nested
 * Builder. The fields are package-private, and filePath and callback stay null unless their
 * setters are called.
 */
package com.nd.android.common.widget.recorder.library.player;

import android.content.Context;

/**
 * What to play and who is told.
 */
public class AudioRecordPlayerConfig {
    final Context context;
    String filePath;
    AudioRecordPlayerCallback callback;

    private AudioRecordPlayerConfig(Context pContext) {
        context = pContext;
    }

    public static class Builder {
        private final AudioRecordPlayerConfig mConfig;

        public Builder(Context pContext) {
            mConfig = new AudioRecordPlayerConfig(pContext);
        }

        public Builder setAudioRecordPlayerCallback(AudioRecordPlayerCallback pCallback) {
            mConfig.callback = pCallback;
            return this;
        }

        public Builder setFilePath(String pFilePath) {
            mConfig.filePath = pFilePath;
            return this;
        }

        /**
         * Returns the same instance the setters wrote to, so setter calls made after build still
         * change it.
         */
        public AudioRecordPlayerConfig build() {
            return mConfig;
        }
    }
}
