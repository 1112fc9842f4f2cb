/* Replacement written from its callers (stubs/java): image loader: changes a decoded bitmap (before or after the memory cache). */
package com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
