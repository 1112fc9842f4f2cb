/* Replacement written from its callers (stubs/java): image loader: a target with no view (loadImage), of a given size. */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class NonViewAware implements ImageAware {
    private final String imageUri;
    private final ImageSize imageSize;

    public NonViewAware(String imageUri, ImageSize imageSize) {
        this.imageUri = imageUri;
        this.imageSize = imageSize;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getId() {
        // The library also falls back to the object's own hash for an empty URI; here only null
        // does.
        return imageUri == null ? super.hashCode() : imageUri.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
