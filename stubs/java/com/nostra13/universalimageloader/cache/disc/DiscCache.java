/* Replacement written from its callers (stubs/java): image loader: a folder of downloaded image files, one a URI. */
package com.nostra13.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiscCache {
    protected final File cacheDir;
    private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();

    public DiscCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setFileNameGenerator(FileNameGenerator generator) {
        if (generator != null) {
            fileNameGenerator = generator;
        }
    }

    public File getDirectory() {
        return cacheDir;
    }

    public String getFileName(String imageUri) {
        return fileNameGenerator.generate(imageUri);
    }

    /** The file an image is (or would be) kept in. */
    public File get(String imageUri) {
        return new File(cacheDir, getFileName(imageUri));
    }

    /** Writes the stream to the image's file (through a temporary file, so a broken download leaves none). */
    public File save(String imageUri, InputStream in) throws IOException {
        if (!cacheDir.exists() && !cacheDir.mkdirs() && !cacheDir.exists()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File file = get(imageUri);
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[32 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
        onSaved(file);
        return file;
    }

    public boolean remove(String imageUri) {
        return get(imageUri).delete();
    }

    protected void onSaved(File file) {
    }
}
