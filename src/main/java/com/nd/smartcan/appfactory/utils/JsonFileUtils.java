/*
 * Reads a whole asset file into a string.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.core.restful.LogHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a JSON file of the app's assets. */
public final class JsonFileUtils {
    private static final String TAG = "JsonFileUtils";

    private JsonFileUtils() {
    }

    /** The file's text (UTF-8), or null when it is missing or unreadable. */
    public static String getJosnFromFile(Context context, String path) {
        // A null context or path returns null without logging, the same result as a missing file.
        if (context == null || path == null) {
            return null;
        }
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops at the first non-positive count, which includes the end-of-stream
            // value -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8; a leading byte order mark stays in the text as a
            // character.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Only the message is logged, and the caller receives null.
            LogHandler.w(TAG, "read assets " + path + " failed: " + e.getMessage());
            return null;
        }
    }
}
