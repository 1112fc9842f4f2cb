/*
 * Supplies the file strategy and the assets folder of the built-in emotions; both are rooted at
 * the folder "emotion".
 */
package com.nd.android.sdp.im.common.emotion.library.stragedy;

import com.nd.android.sdp.im.common.emotion.library.stragedy.files.IFileStragedy;

/**
 * The built-in emotions: pictures under assets/emotion/&lt;group folder&gt;/&lt;file&gt;.
 */
public class AssetsStragedyFactory implements IAssetsStragedyFactory {
    private static final String ASSETS_DIR = "emotion";

    private final IFileStragedy mFileStragedy = new IFileStragedy() {
        @Override
        public String getImagePath(String pEmotionSystem, String pEmotionSystemVersion, String pEmotionName) {
            // The version is ignored, so all versions of a group share one folder; e.g. group g
            // and file a.png give emotion/g/a.png.
            return ASSETS_DIR + "/" + pEmotionSystem + "/" + pEmotionName;
        }
    };

    @Override
    public IFileStragedy getFileStragedy() {
        return mFileStragedy;
    }

    @Override
    public String getAssetsConfigs() {
        return ASSETS_DIR;
    }
}
