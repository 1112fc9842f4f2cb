/*
 * A store of albums, one for the whole process, filled by the search service and read by the
 * chooser, which registers as an observer. Adding, clearing and reading are synchronized on the
 * instance, and readers get a sorted copy that later changes do not touch.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

/**
 * The albums found on the device, shared by the picture chooser and the search service; the
 * chooser observes it.
 */
public final class LocalImageController extends Observable {
    private static final LocalImageController INSTANCE = new LocalImageController();

    private final ArrayList<SortedMediaFiles> mMediaFiles = new ArrayList<>();

    private LocalImageController() {
    }

    public static LocalImageController getInstance() {
        return INSTANCE;
    }

    public synchronized void addMediaFile(SortedMediaFiles pFiles) {
        mMediaFiles.add(pFiles);
    }

    public synchronized void clearLocalMedia() {
        mMediaFiles.clear();
    }

    /** A copy of the albums, the one with the newest picture first. */
    public synchronized ArrayList<SortedMediaFiles> getMediaFiles() {
        ArrayList<SortedMediaFiles> list = new ArrayList<>(mMediaFiles);
        Collections.sort(list, new Comparator<SortedMediaFiles>() {
            @Override
            public int compare(SortedMediaFiles a, SortedMediaFiles b) {
                // The arguments are swapped so the sort runs from the newest picture time down.
                return Long.compare(b.mDirInfo.mLastModified, a.mDirInfo.mLastModified);
            }
        });
        return list;
    }

    public void delObserver(Observer observer) {
        deleteObserver(observer);
    }

    @Override
    public void notifyObservers() {
        // Observable notifies only after setChanged, so every call here reaches the observers.
        setChanged();
        // Observers are called on the caller's thread, which for the search service is its worker
        // thread.
        super.notifyObservers();
    }
}
