/*
 * Loads a picture file's own picture through Universal Image Loader; for every other category
 * loadIcon answers false, so the caller keeps the type icon.
 */
package com.nd.android.sdp.module_file_explorer.helper;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture file's own picture as its icon; other kinds keep their type icon.
 */
public class FileIconLoader {

    public FileIconLoader(Context context) {
    }

    /** False when this kind of file has no picture of its own to show. */
    public boolean loadIcon(ImageView view, String path, long id, FileCategoryHelper.FileCategory category) {
        if (category != FileCategoryHelper.FileCategory.Picture) {
            return false;
        }
        ImageLoader.getInstance().displayImage("file://" + path, view);
        return true;
    }

    public void cancelRequest(ImageView view) {
        // Stops a pending load into this view, as when a list row is reused.
        ImageLoader.getInstance().cancelDisplayTask(view);
    }

    public void stop() {
    }
}
