/* Replacement written from its callers (stubs/java): image loader: the size an image is decoded to. */
package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {
    private static final int MAX_TEXTURE_SIZE = 2048;

    private ImageSizeUtils() {
    }

    /** The target's size, each side it does not know taken from maxImageSize. */
    public static ImageSize defineTargetSizeForView(ImageAware imageAware, ImageSize maxImageSize) {
        int width = imageAware.getWidth();
        if (width <= 0) {
            width = maxImageSize.getWidth();
        }
        int height = imageAware.getHeight();
        if (height <= 0) {
            height = maxImageSize.getHeight();
        }
        return new ImageSize(width, height);
    }

    /** BitmapFactory's inSampleSize for an image of srcSize shown at targetSize. */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ImageScaleType scaleType) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int scale = 1;
        switch (scaleType) {
            case NONE:
                break;
            case NONE_SAFE:
                while (srcWidth / scale > MAX_TEXTURE_SIZE || srcHeight / scale > MAX_TEXTURE_SIZE) {
                    scale *= 2;
                }
                break;
            case IN_SAMPLE_INT:
                if (targetSize.getWidth() > 0 && targetSize.getHeight() > 0) {
                    scale = Math.max(1, Math.min(srcWidth / targetSize.getWidth(), srcHeight / targetSize.getHeight()));
                }
                break;
            // The library requires both sides to stay at least the target only for crop views; for
            // fit-inside views it keeps halving while either side does, and it caps every scale by
            // the largest texture size.
            default:
                if (targetSize.getWidth() > 0 && targetSize.getHeight() > 0) {
                    while (srcWidth / (scale * 2) >= targetSize.getWidth()
                            && srcHeight / (scale * 2) >= targetSize.getHeight()) {
                        scale *= 2;
                    }
                }
                break;
        }
        return scale;
    }
}
