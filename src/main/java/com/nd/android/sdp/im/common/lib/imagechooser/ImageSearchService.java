/*
 * Runs on the IntentService worker thread. It walks the external storage tree and groups picture
 * files by their parent folder. It then replaces the controller's albums with the result and
 * notifies the observers. The old albums are cleared only after the whole scan has finished.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Where the media store cannot be asked, finds the pictures on the storage card itself: one
 * album per folder holding pictures (hidden folders left out), then tells the chooser.
 */
public class ImageSearchService extends IntentService {
    private static final String[] EXTS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    public ImageSearchService() {
        super("ImageSearchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Keyed by the folder's absolute path, so each folder yields one album.
        Map<String, SortedMediaFiles> albums = new HashMap<>();
        search(Environment.getExternalStorageDirectory(), albums);
        LocalImageController controller = LocalImageController.getInstance();
        controller.clearLocalMedia();
        for (SortedMediaFiles album : albums.values()) {
            controller.addMediaFile(album);
        }
        controller.notifyObservers();
    }

    private static void search(File dir, Map<String, SortedMediaFiles> albums) {
        File[] children = dir.listFiles();
        // listFiles answers null for a folder that cannot be read, which ends that branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden files and folders are skipped, along with everything below them.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                search(child, albums);
            } else if (isImage(child.getName())) {
                // The album is made when its first picture is found, so folders without pictures
                // get none; e.g. a folder with 3 jpg files becomes one album of 3.
                SortedMediaFiles album = albums.get(dir.getAbsolutePath());
                if (album == null) {
                    album = new SortedMediaFiles();
                    album.mDirInfo = new FileInfo();
                    album.mDirInfo.mFilePathOrName = dir.getAbsolutePath();
                    albums.put(dir.getAbsolutePath(), album);
                }
                FileInfo info = new FileInfo();
                info.mFilePathOrName = child.getAbsolutePath();
                info.mLastModified = child.lastModified();
                // The album's time is that of its newest picture, which the controller sorts
                // albums by.
                album.mDirInfo.mLastModified = Math.max(album.mDirInfo.mLastModified, info.mLastModified);
                album.addFile(info);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : EXTS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
