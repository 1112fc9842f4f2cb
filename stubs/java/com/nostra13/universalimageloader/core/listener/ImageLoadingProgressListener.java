/* Replacement written from its callers (stubs/java): image loader: told on the main thread how far a download is. */
package com.nostra13.universalimageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
