/*
 * A parcelable record of a picture's or folder's path, its time and its media id, so it can travel
 * in intents and bundles.
 */
package com.nd.android.sdp.im.common.lib.imagechooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture (or an album folder) of the device: its path, when it was taken and its media id.
 */
public class FileInfo implements Parcelable {
    /**
     * Starts as an empty string rather than null.
     */
    public String mFilePathOrName = "";
    public long mLastModified;
    public long mID;

    public FileInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    private FileInfo(Parcel in) {
        mFilePathOrName = in.readString();
        mLastModified = in.readLong();
        mID = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePathOrName);
        dest.writeLong(mLastModified);
        dest.writeLong(mID);
    }

    /**
     * Parcelable needs this to rebuild instances from a parcel.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
