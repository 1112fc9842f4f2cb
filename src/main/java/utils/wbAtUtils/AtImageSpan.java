/*
 * Own ImageSpan type so mention spans can be found and removed by class without touching other
 * image spans.
 */
package utils.wbAtUtils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a mention tag in an editor as its "@name"; the source is the whole tag.
 */
public class AtImageSpan extends ImageSpan {

    public AtImageSpan(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }
}
