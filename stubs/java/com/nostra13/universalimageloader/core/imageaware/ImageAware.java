/* Replacement written from its callers (stubs/java): image loader, the target a loaded image is shown on. */
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageAware {
    /** Width to decode for; 0 when not known. */
    int getWidth();

    /** Height to decode for; 0 when not known. */
    int getHeight();

    /** The view shown on, or null. */
    View getWrappedView();

    /** True once the view is gone. */
    boolean isCollected();

    /** Tells one target from another while loads are running. */
    int getId();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
