/* Replacement written from its callers (stubs/java): photo view: an ImageView that zooms on a
 * double tap (through a PhotoViewAttacher). */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library's PhotoView, there is no pinch zoom or drag panning.
        new PhotoViewAttacher(this);
    }
}
