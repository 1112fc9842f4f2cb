/*
 * Fluent builder: each setter stores one callback and returns this for chaining. createConfig
 * passes the three current values to a new Config, so it can be called again after more setters,
 * each time giving a separate Config.
 */
package com.nd.android.sdp.im.boxparser.library;

/**
 * Builds a {@link Config} from the callbacks that are set; the others stay null.
 */
public class ConfigBuilder {
    private ImageUrlGetter mImageUrlGetter;
    private OnImageClick mOnImageClick;
    private OnSpanClick mOnSpanClick;

    public ConfigBuilder setImageUrlGetter(ImageUrlGetter pImageUrlGetter) {
        mImageUrlGetter = pImageUrlGetter;
        return this;
    }

    public ConfigBuilder setOnImageClick(OnImageClick pOnImageClick) {
        mOnImageClick = pOnImageClick;
        return this;
    }

    public ConfigBuilder setOnSpanClick(OnSpanClick pOnSpanClick) {
        mOnSpanClick = pOnSpanClick;
        return this;
    }

    public Config createConfig() {
        return new Config(mImageUrlGetter, mOnImageClick, mOnSpanClick);
    }
}
