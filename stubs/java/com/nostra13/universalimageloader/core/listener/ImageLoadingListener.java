/* Replacement written from its callers (stubs/java): image loader: told on the main thread how a load goes. */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Unlike the library's interface, this one also declares onLoadingProgress, which the library
 * keeps in ImageLoadingProgressListener.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    /** Bytes read so far of a download and its length (-1 when the server gives none). */
    void onLoadingProgress(long current, long total);
}
