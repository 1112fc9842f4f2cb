/*
 * Maps a path's extension, case-insensitively, to an int type code, and classifies a code as video
 * or image by its range. The static block fills one map at class load; getFileType reads it, while
 * the two checks use only the bounds, so a new extension must get a code inside its range.
 */
package com.nd.android.sdp.module_file_explorer.helper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A file's media type from its extension: a video or image type, or -1.
 */
public final class MediaFile {
    private static final int FIRST_VIDEO = 21;
    private static final int LAST_VIDEO = 30;
    private static final int FIRST_IMAGE = 31;
    private static final int LAST_IMAGE = 40;
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        String[] videos = {"mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "wmv", "asf", "mkv", "mpeg"};
        String[] images = {"jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp"};
        for (int i = 0; i < videos.length; i++) {
            // Index i gets FIRST_VIDEO + i, e.g. "mkv" at index 8 gets 29; Math.min caps it at
            // LAST_VIDEO, so an eleventh or later video extension would share code 30.
            TYPES.put(videos[i], FIRST_VIDEO + Math.min(i, LAST_VIDEO - FIRST_VIDEO));
        }
        for (int i = 0; i < images.length; i++) {
            TYPES.put(images[i], FIRST_IMAGE + Math.min(i, LAST_IMAGE - FIRST_IMAGE));
        }
    }

    private MediaFile() {
    }

    public static int getFileType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return -1;
        }
        Integer type = TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? -1 : type;
    }

    public static boolean isVideoFileType(int type) {
        return type >= FIRST_VIDEO && type <= LAST_VIDEO;
    }

    public static boolean isImageFileType(int type) {
        return type >= FIRST_IMAGE && type <= LAST_IMAGE;
    }
}
