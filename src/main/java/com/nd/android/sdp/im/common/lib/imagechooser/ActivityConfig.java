/*
 * Options for opening the local picture chooser, filled through ActivityConfigBuilder, which
 * writes into one instance and returns that same instance from build.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import java.util.ArrayList;

/**
 * How {@link LocalAlbumMultiSelect} is opened: preselected pictures, the most to choose, its
 * theme, the request code and the size limits of the pictures offered (0: none).
 */
public class ActivityConfig {
    public ArrayList<String> images;
    public int limitCount;
    /**
     * Theme resource of the chooser; the builder starts it at ImageChooseDefaultStyle.
     */
    public int style_2;
    public int requestCode;
    /**
     * The size limits have no builder setters and stay 0 unless assigned directly.
     */
    public int limitMaxHeight;
    public int limitMaxWidth;
    public int limitMinHeight;
    public int limitMinWidth;

    public static class ActivityConfigBuilder {
        /**
         * build returns this very object, so setters called after build still change the config
         * that was returned.
         */
        private final ActivityConfig mConfig = new ActivityConfig();

        public ActivityConfigBuilder() {
            mConfig.style_2 = com.nd.android.sdp.im.common.lib.R.style.ImageChooseDefaultStyle;
        }

        public ActivityConfigBuilder setImages(ArrayList<String> pImages) {
            mConfig.images = pImages;
            return this;
        }

        public ActivityConfigBuilder setLimitCount(int pLimitCount) {
            mConfig.limitCount = pLimitCount;
            return this;
        }

        public ActivityConfigBuilder setStyle(int pStyle) {
            mConfig.style_2 = pStyle;
            return this;
        }

        public ActivityConfigBuilder setRequestCode(int pRequestCode) {
            mConfig.requestCode = pRequestCode;
            return this;
        }

        public ActivityConfig build() {
            return mConfig;
        }
    }
}
