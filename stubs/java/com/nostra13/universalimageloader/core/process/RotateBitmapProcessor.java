/* Replacement written from its callers (stubs/java): image loader: the post-processor of local pictures. The turn a camera picture
 * needs is read from its EXIF data when it is decoded (considerExifParams), so the bitmap is
 * handed on as it is. */
package com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

public class RotateBitmapProcessor implements BitmapProcessor {
    @Override
    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }
}
