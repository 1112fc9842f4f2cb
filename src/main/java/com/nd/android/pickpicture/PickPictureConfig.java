/*
 * Both paths are resolved once, when the class loads, under the external storage root; the fields
 * are public and non-final, so other code can point them elsewhere.
 */
package com.nd.android.pickpicture;

import android.os.Environment;

import java.io.File;

/**
 * Where picked pictures go: tempPath is the camera's output, pickPath the cropped picture that
 * CutPicActivity writes.
 */
public class PickPictureConfig {
    public static String tempPath = new File(Environment.getExternalStorageDirectory(), "pickpicture/temp.jpg").getPath();
    public static String pickPath = new File(Environment.getExternalStorageDirectory(), "pickpicture/pick.jpg").getPath();
}
