/* Replacement written from its callers (stubs/java): GIF drawable builder. */
package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private File mFile;

    public GifDrawableBuilder from(File file) {
        mFile = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        // For a missing source the library throws NullPointerException, not IllegalStateException.
        if (mFile == null) {
            throw new IllegalStateException("source is not set");
        }
        return new GifDrawable(mFile);
    }
}
