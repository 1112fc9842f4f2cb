/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, so the file is never
 * held whole in memory.
 */
package com.nd.component.update;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class MD5Helper {
    private MD5Helper() {
    }

    /**
     * The MD5 of the file in lower-case hex, or null when it cannot be read.
     */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the file. It cannot return 0 here, since the buffer is
            // never empty.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is masked to 0..255 and padded to two digits, so -1 gives "ff" and 10
                // gives "0a". The result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }
}
