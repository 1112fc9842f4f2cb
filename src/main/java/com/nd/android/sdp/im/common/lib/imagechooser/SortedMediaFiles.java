/*
 * An album, kept as a folder record and a list held in newest-first order as files are added.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: a folder and its pictures, the newest first.
 */
public class SortedMediaFiles {
    public FileInfo mDirInfo;
    private final List<FileInfo> mFiles = new ArrayList<>();

    public void addFile(FileInfo pFileInfo) {
        int i = 0;
        // Moves past every file at least as new, so equal times keep their adding order; e.g. with
        // times 9, 5, 5 a new 5 goes to index 3.
        while (i < mFiles.size() && mFiles.get(i).mLastModified >= pFileInfo.mLastModified) {
            i++;
        }
        mFiles.add(i, pFileInfo);
    }

    public List<FileInfo> getFilesList() {
        // Returns the live list, so changing it changes the album.
        return mFiles;
    }

    public FileInfo getFirstFile() {
        return mFiles.isEmpty() ? null : mFiles.get(0);
    }

    public int getFilesCount() {
        return mFiles.size();
    }

    public String getDirName() {
        return mDirInfo == null ? "" : new File(mDirInfo.mFilePathOrName).getName();
    }
}
