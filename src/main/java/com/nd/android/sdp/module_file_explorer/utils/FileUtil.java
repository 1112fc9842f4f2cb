/*
 * One stateless instance handles storage checks, copies and cache folders, all rooted at
 * AndroidFileContext.getCacheRoot(); the static getSdCardPath reads the external storage state
 * directly instead.
 */
package com.nd.android.sdp.module_file_explorer.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where files live: the storage card's root, and the app's cache folders.
 */
public final class FileUtil {
    private static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /** The storage card's root, or null when no card is in. */
    public static String getSdCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Whether the app's storage has room for that many more bytes. */
    public boolean checkStorage(AndroidFileContext context, long size) {
        // Strictly greater, so exactly size free bytes counts as no room; it measures the cache
        // root's volume, which may be internal storage rather than the card.
        return context.getCacheRoot().getUsableSpace() > size;
    }

    /** Copies the file; false when it could not be read or written. */
    public boolean copy(File from, File to) {
        if (to.getParentFile() != null) {
            // The target's folders are made first, because FileOutputStream cannot create missing
            // parent directories.
            to.getParentFile().mkdirs();
        }
        // Try-with-resources closes both streams even on failure; a missing source throws
        // FileNotFoundException, which is an IOException, so that case also returns false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The app's cache folder of that name, made when missing. */
    public File prepareCacheDirectory(AndroidFileContext context, String name) {
        File dir = new File(context.getCacheRoot(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
