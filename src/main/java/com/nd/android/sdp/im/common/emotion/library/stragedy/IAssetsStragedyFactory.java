/*
 * Pairs the file strategy, which maps an emotion to its picture path, with the assets folder that
 * holds the built-in groups.
 */
package com.nd.android.sdp.im.common.emotion.library.stragedy;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

/**
 * Where the built-in emotions keep their pictures.
 */
public interface IAssetsStragedyFactory {
    IFileStragedy getFileStragedy();

    /** The assets folder holding one folder of pictures per emotion group. */
    String getAssetsConfigs();
}
