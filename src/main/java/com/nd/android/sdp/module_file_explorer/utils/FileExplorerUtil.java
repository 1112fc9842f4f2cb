/*
 * Static helpers that decide which files are shown and turn a File into the row data, size text
 * and date text the explorer displays. GetFileInfo reads the file system once per call, and the
 * formatters take the values it stores.
 */
package com.nd.android.sdp.module_file_explorer.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the file explorer: which files are listed, their rows' data, sizes and dates.
 */
public final class FileExplorerUtil {
    private FileExplorerUtil() {
    }

    /** Hidden files (their name starts with a dot) are not listed. */
    public static boolean isNormalFile(String path) {
        return !new File(path).getName().startsWith(".");
    }

    public static FileExplorerInfo GetFileInfo(File file) {
        if (!file.exists()) {
            // A missing path gives null rather than a row, so callers must check the result.
            return null;
        }
        FileExplorerInfo info = new FileExplorerInfo();
        info.filePath = file.getAbsolutePath();
        info.fileName = file.getName();
        info.IsDir = file.isDirectory();
        info.ModifiedDate = file.lastModified();
        if (info.IsDir) {
            String[] children = file.list();
            // list() returns null when the directory cannot be read, so the count falls back to 0;
            // directories never get fileSize set.
            info.Count = children == null ? 0 : children.length;
        } else {
            info.fileSize = file.length();
        }
        return info;
    }

    /** The extension without the dot, "" when the name has none. */
    public static String getExtFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        // Only a dot after the last slash counts: "a.b/c" gives "" while "c.tar.gz" gives "gz".
        return dot > slash ? filename.substring(dot + 1) : "";
    }

    /** e.g. 512 B, 1.5 KB, 2.0 MB, 1.2 GB. */
    public static String convertStorage(long size) {
        long kb = 1024, mb = kb * 1024, gb = mb * 1024;
        if (size >= gb) {
            // Each unit is 1024 of the one below; e.g. 1572864 is at least 1 MB but below 1 GB, so
            // it prints 1572864 / 1048576 as "1.5 MB", and Locale.US keeps the decimal point a
            // dot.
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        }
        return size + " B";
    }

    public static String formatDateString(Context context, long time) {
        Date date = new Date(time);
        // Date, then time, each in the device's user-set format, joined by a space.
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
