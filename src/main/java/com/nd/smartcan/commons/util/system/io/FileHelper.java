/*
 * Recursive folder deletion that keeps going past failures and reports whether everything went.
 */
package com.nd.smartcan.commons.util.system.io;

import java.io.File;

/** File system helpers. */
public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Deletes everything inside a folder, and the folder itself when deleteSelf is true.
     * Returns whether all of it is gone.
     */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            // Nothing to delete counts as success.
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file or a read error, so there are no children to walk.
        if (children != null) {
            for (File child : children) {
                // &= keeps ok false once any delete fails.
                ok &= child.isDirectory() ? deleteDir(child, true) : child.delete();
            }
        }
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }
}
