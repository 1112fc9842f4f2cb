/*
 * One comparator, shared by every sort through this helper, puts folders before files and orders
 * each kind by name with case ignored.
 */
package com.nd.android.sdp.module_file_explorer.helper;

import com.nd.android.sdp.module_file_explorer.utils.FileExplorerInfo;

import java.util.Comparator;

/**
 * The order of a folder's list: folders first, then by name, case ignored.
 */
public class FileSortHelper {
    private final Comparator<FileExplorerInfo> mComparator = new Comparator<FileExplorerInfo>() {
        @Override
        public int compare(FileExplorerInfo a, FileExplorerInfo b) {
            if (a.IsDir != b.IsDir) {
                // e.g. folder b comes before file A, and among files a comes before B.
                return a.IsDir ? -1 : 1;
            }
            return a.fileName.compareToIgnoreCase(b.fileName);
        }
    };

    public Comparator<FileExplorerInfo> getComparator() {
        return mComparator;
    }
}
