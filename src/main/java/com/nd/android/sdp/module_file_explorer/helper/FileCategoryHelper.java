/*
 * Sorts a path into a FileCategory. A known video or image media type wins first. Other types,
 * audio included, fall through to the text after the last dot, where "apk" in any case gives Apk.
 * Anything else, including a path with no dot, gives Other.
 */
package com.nd.android.sdp.module_file_explorer.helper;

public class FileCategoryHelper {

    public static FileCategory getCategoryFromPath(String path) {
        int type = MediaFile.getFileType(path);
        if (type != -1) {
            if (MediaFile.isVideoFileType(type)) {
                return FileCategory.Video;
            } else if (MediaFile.isImageFileType(type)) {
                return FileCategory.Picture;
            }
        }

        int dotPosition = path.lastIndexOf('.');
        if (dotPosition < 0) {
            return FileCategory.Other;
        }

        String ext = path.substring(dotPosition + 1);
        if (ext.equalsIgnoreCase(APK_EXT)) {
            return FileCategory.Apk;
        }

        return FileCategory.Other;
    }

    private static String APK_EXT = "apk";


    public enum FileCategory {
        All, 
        Music, 
        Video, 
        Picture, 
        Apk,
        Other, PSD,
    }

}
