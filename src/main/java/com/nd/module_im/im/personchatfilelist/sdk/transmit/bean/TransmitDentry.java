/*
 * Models one file transfer: which remote file (dentry UUID and remote path) goes to which local
 * path, its total and transferred byte counts, type, state, creation time, and the to_uid that
 * splits records per user. TransmitDentryBuilder derives a repeatable id from the MD5 of dentry
 * id, local path and type, while the plain constructor assigns a random UUID id. The transmit id
 * is the identity used by equals and is the row key in TransmitDbOperator.
 */
package com.nd.module_im.im.personchatfilelist.sdk.transmit.bean;

import android.text.TextUtils;

import com.nd.module_im.im.personchatfilelist.sdk.PersonChatFileParams;
import com.nd.module_im.im.personchatfilelist.sdk.common.util.CommonUtil;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 文件分享后表述
 *
 */
public class TransmitDentry {

    // 传输类型:下载
    public static final int TRANSMIT_TYPE_DOWNLOAD = 0;
    // 传输状态:正在传输
    public static final int TRANSMIT_STATE_TRANSMITING = 0;
    // 传输状态:暂停
    public static final int TRANSMIT_STATE_PAUSE = 1;
    // 传输状态:成功
    public static final int TRANSMIT_STATE_SUCCESS = 2;
    // 传输状态:失败
    public static final int TRANSMIT_STATE_FAILD = 3;

    /**
     * 传输id 下载：文件id_本地路径_传输类型 的md5
     */
    private String mTransmitId;
    /**
     * 文件id
     */
    private UUID mDentryId;
    /**
     * 文件远程路径
     */
    private String mRemotePath;
    /**
     * 本地路径
     */
    private String mLocalPath;
    /**
     * 总文件大小
     */
    private long mSize;
    /**
     * 本地已传输文件大小
     */
    private long mTransmitSize;
    /**
     * 传输类型
     */
    private int mType;

    /**
     * 传输状态
     */
    private int mState;

    /**
     * 创建时间
     */
    private long mCreateTime;

    /**
     * 用户区分每个用户的传输列表
     */
    private long mToUid;

    /**
     * Starts with a random UUID id and the current time as defaults; builder() and
     * TransmitDbOperator overwrite the time, and they overwrite the id too, except when the stored
     * transmit_id is empty.
     */
    public TransmitDentry() {
        mTransmitId = UUID.randomUUID().toString();
        mCreateTime = System.currentTimeMillis();
    }

    public long getToUid() {
        return mToUid;
    }

    /**
     * No builder field feeds this value: builder() copies it from PersonChatFileParams, and the
     * database reader copies it from the to_uid column.
     */
    public void setToUid(long mToUid) {
        this.mToUid = mToUid;
    }

    /**
     * 传输id 下载：文件id_本地路径_传输类型 的md5
     */
    public String getTransmitId() {
        return mTransmitId;
    }

    /**
     * 传输id 下载：文件id_本地路径_传输类型 的md5
     */
    public void setTransmitId(String mId) {
        this.mTransmitId = mId;
    }

    /**
     * 文件id
     */
    public UUID getDentryId() {
        return mDentryId;
    }

    /**
     * 文件id
     */
    public void setDentryId(UUID mDentryId) {
        this.mDentryId = mDentryId;
    }


    /**
     * 文件远程路径
     */
    public String getRemotePath() {
        return mRemotePath;
    }

    /**
     * 文件远程路径
     */
    public void setRemotePath(String mRemotePath) {
        this.mRemotePath = mRemotePath;
    }

    /**
     * 本地路径
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * 本地路径
     */
    public void setLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    /**
     * 总文件大小
     */
    public long getSize() {
        return mSize;
    }

    /**
     * 总文件大小
     */
    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    /**
     * 本地已传输文件大小
     */
    public long getTransmitSize() {
        return mTransmitSize;
    }

    /**
     * 本地已传输文件大小
     */
    public void setTransmitSize(long mTransmitSize) {
        this.mTransmitSize = mTransmitSize;
    }

    /**
     * 传输类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 传输类型
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 传输状态
     */
    public int getState() {
        return mState;
    }

    /**
     * 传输状态
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * 创建时间
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * 创建时间
     */
    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    /**
     * Equality rests only on the transmit id, so two copies of the same download with different
     * states or progress compare equal, which is what List.contains and List.remove rely on to
     * find a record.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof TransmitDentry) {
            TransmitDentry other = (TransmitDentry) o;
            result = other.getTransmitId().equals(mTransmitId);
        }
        return result;
    }

    /**
     * Collects fields without validation and turns them into a TransmitDentry in builder(); it has
     * no uid field because the uid is read when builder() runs.
     */
    public static class TransmitDentryBuilder {
        private String mTransmitId;
        private UUID mDentryId;
        private String mRemotePath;
        private String mLocalPath;
        private long mSize;
        private long mTransmitSize;
        private int mType;
        private int mState;
        private long mCreateTime;

        /**
         * 传输id 下载：文件id_本地路径_传输类型 的md5
         */
        public void setTransmitId(String mId) {
            this.mTransmitId = mId;
        }

        /**
         * 文件id
         */
        public void setDentryId(UUID mDentryId) {
            this.mDentryId = mDentryId;
        }


        /**
         * 文件远程路径
         */
        public void setRemotePath(String mRemotePath) {
            this.mRemotePath = mRemotePath;
        }

        /**
         * 本地路径
         */
        public void setLocalPath(String mLocalPath) {
            this.mLocalPath = mLocalPath;
        }

        /**
         * 总文件大小
         */
        public void setSize(long mSize) {
            this.mSize = mSize;
        }

        /**
         * 本地已传输文件大小
         */
        public void setTransmitSize(long mTransmitSize) {
            this.mTransmitSize = mTransmitSize;
        }

        /**
         * 传输类型
         */
        public void setType(int type) {
            this.mType = type;
        }

        /**
         * 传输状态
         */
        public void setState(int state) {
            this.mState = state;
        }

        /**
         * 创建时间
         */
        public void setCreateTime(long mCreateTime) {
            this.mCreateTime = mCreateTime;
        }

        /**
         * Fills in a missing id and creation time, then copies every field onto a fresh record.
         * Example: dentry id d, local path /sdcard/a.txt and type 0 give the string
         * d_/sdcard/a.txt_0, and its MD5 digest becomes the id, so building that download again
         * yields the same id.
         */
        public TransmitDentry builder() {
            // An id set explicitly is kept; a null or empty one is derived, which needs mDentryId
            // to be set, otherwise toString throws NullPointerException.
            if (TextUtils.isEmpty(mTransmitId)) {
                mTransmitId = mDentryId.toString() + "_" + mLocalPath + "_" + mType;
                try {
                    MessageDigest mDigest = MessageDigest.getInstance("MD5");
                    // getBytes uses the platform default charset, so the hash of a path with
                    // non-ASCII characters depends on that charset.
                    byte[] md5Data = mDigest.digest(mTransmitId.getBytes());
                    mTransmitId = CommonUtil.byteArrayToHexString(md5Data);
                } catch (Exception e) {
                    // When MD5 is unavailable, the raw concatenation becomes the id; it is still
                    // repeatable, only longer and not hashed.
                    mTransmitId = mDentryId.toString() + "_" + mLocalPath + "_" + mType;
                    e.printStackTrace();
                }
            }
            // Zero is treated as unset and replaced with the current time.
            if (mCreateTime == 0) {
                mCreateTime = System.currentTimeMillis();
            }
            TransmitDentry dentry = new TransmitDentry();
            dentry.setDentryId(mDentryId);
            dentry.setRemotePath(mRemotePath);
            dentry.setLocalPath(mLocalPath);
            dentry.setState(mState);
            dentry.setSize(mSize);
            dentry.setTransmitSize(mTransmitSize);
            dentry.setType(mType);
            dentry.setTransmitId(mTransmitId);
            dentry.setCreateTime(mCreateTime);
            // The uid is whatever PersonChatFileParams holds when builder() runs; the per-user
            // queries in TransmitDbOperator filter on it.
            dentry.setToUid(PersonChatFileParams.getToUid());
            return dentry;
        }
    }
}
