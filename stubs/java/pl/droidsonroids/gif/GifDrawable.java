/* Replacement written from its callers (stubs/java): GIF drawable. Shows the GIF's first frame
 * (decoded by BitmapFactory); recycle() frees it. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    /**
     * Never animates, unlike the library's GifDrawable, which plays every frame of the file.
     */
    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        return bitmap;
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
