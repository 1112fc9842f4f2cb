/*
 * Loads an article picture into an image view through the shared image loader and the chat display
 * options.
 */
package com.nd.module_im.im.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import nd.sdp.android.im.sdk.im.file.PictureFile;

/**
 * Pictures of official-account articles.
 */
public final class PspUtils {
    private PspUtils() {
    }

    /** The article's picture: its local copy when there is one, else its address at that size. */
    public static void setImage(PictureFile pictureFile, ImageView imageView, int size) {
        // With no picture, the view keeps whatever it showed before.
        if (pictureFile == null) {
            return;
        }
        String path = pictureFile.getPath();
        // A local path counts only if it is set and the file is still there. Otherwise the server
        // url is expanded for the requested size.
        String uri = !TextUtils.isEmpty(path) && new File(path).exists() ? "file://" + path
                : IMStringUtils.getFullImageUrl(pictureFile.getUrl(), size);
        ImageLoader.getInstance().displayImage(uri, imageView, IMGlobalVariable.chatDisplayOptions);
    }
}
