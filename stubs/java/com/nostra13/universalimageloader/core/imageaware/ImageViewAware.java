/* Replacement written from its callers (stubs/java): image loader: an ImageView as the target, held weakly. */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewAware implements ImageAware {
    private final WeakReference<ImageView> viewRef;
    private final boolean checkActualViewSize;

    public ImageViewAware(ImageView imageView) {
        this(imageView, true);
    }

    public ImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        // The library throws IllegalArgumentException for a null view; this stub accepts it, and
        // every method then acts as if the view were collected.
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.checkActualViewSize = checkActualViewSize;
    }

    /** The laid-out width, else the layout width, else the view's max width, else 0. */
    @Override
    public int getWidth() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = 0;
        if (checkActualViewSize && (params == null || params.width != ViewGroup.LayoutParams.WRAP_CONTENT)) {
            width = view.getWidth();
        }
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (width <= 0 && view.getMaxWidth() != Integer.MAX_VALUE) {
            width = view.getMaxWidth();
        }
        return Math.max(width, 0);
    }

    @Override
    public int getHeight() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = 0;
        if (checkActualViewSize && (params == null || params.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
            height = view.getHeight();
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (height <= 0 && view.getMaxHeight() != Integer.MAX_VALUE) {
            height = view.getMaxHeight();
        }
        return Math.max(height, 0);
    }

    @Override
    public ImageView getWrappedView() {
        return viewRef.get();
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // The library sets the image only on the main thread and otherwise logs a warning and
        // returns false; this stub sets it from any thread, and so does setImageBitmap.
        ImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageDrawable(drawable);
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }
}
