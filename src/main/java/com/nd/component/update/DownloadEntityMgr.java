/*
 * Tracks pairs of url and local path in one set guarded by the instance lock. Adding a pair twice
 * keeps one entry, and one removal clears it.
 */
package com.nd.component.update;

import java.util.HashSet;
import java.util.Set;

/**
 * The downloads under way, each a remote url and the local file it is written to.
 */
public final class DownloadEntityMgr {
    private static final DownloadEntityMgr INSTANCE = new DownloadEntityMgr();

    private final Set<String> mEntities = new HashSet<String>();

    private DownloadEntityMgr() {
    }

    public static DownloadEntityMgr instance() {
        return INSTANCE;
    }

    /**
     * The pair is joined with a newline, so "a" with "b" gives "a\nb", and a null part becomes
     * "null".
     */
    private static String key(String url, String localPath) {
        return url + "\n" + localPath;
    }

    public synchronized void addDownloadEntity(String url, String localPath) {
        mEntities.add(key(url, localPath));
    }

    public synchronized void removeDownloadEntity(String url, String localPath) {
        mEntities.remove(key(url, localPath));
    }

    public synchronized boolean isDownloading(String url, String localPath) {
        return mEntities.contains(key(url, localPath));
    }
}
