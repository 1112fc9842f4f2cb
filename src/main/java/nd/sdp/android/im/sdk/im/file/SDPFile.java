/*
 * Describes a transferable file bound to an owning message and keeps its metadata, byte counters,
 * status and last error. download and upload set the operation type and hand the file to
 * FileTransmitManager. Results come back through onProgress, onSuccess and onFail. Those callbacks
 * update the status, remove the task and notify MessageDispatcher unless the file was
 * force-stopped. The local file is resolved lazily, in this order: an explicit path, then a path
 * recorded in DownloadFileDao under the local message id plus the URL, then a default location
 * built from the conversation id and the content type.
 */
package nd.sdp.android.im.sdk.im.file;

import android.text.TextUtils;

import java.io.File;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.conversation.ConversationImpl;
import nd.sdp.android.im.core.im.httpCom.FileTransmitManager;
import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.orm.fileDb.fileDao.DownloadFileDao;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * Android IM SDK
 * componentName: ims文件描述模块,包括图片、音频、视频及通用文件；
 */
public class SDPFile {
    private String mName;
    private String mUrl;
    private String mMd5 = "";
    private String mPath;
    private String mMimeType;
    private long mFilesize;
    /**
     * Bytes moved so far; divided by mFilesize, it gives the progress.
     */
    private long mTransmitBytes;
    private double mTransmitProgress = 0;
    private FileTransmitStatus mStatus;
    private Exception mErrorMsg;
    // -1: 未知, 0: 上传, 1: 下载
    private int mOpType = -1;
    /**
     * Owning message. getTransmitFile needs it, equals compares it, and onSuccess sends it after
     * an upload.
     */
    SDPMessage fileOwner;
    /**
     * Set by FileOperator.forceStop; read by onSuccess and onFail.
     */
    boolean forceStop = false;

    SDPMessage getMessage() {
        return fileOwner;
    }

    void setMessage(SDPMessage message) {
        fileOwner = message;
    }

    /**
     * @return 文件名
     */
    public String getName() {
        return mName;
    }

    void setName(String name) {
        this.mName = name;
    }

    /**
     * 如果文件为未上传，则返回空
     *
     * @return 文件的http下载地址
     */
    public String getUrl() {
        return mUrl;
    }

    void setUrl(String url) {
        mUrl = url;
    }


    String getMd5() {
        return mMd5;
    }

    /**
     * @param mMd5 文件的mMd5
     */
    void setMd5(String mMd5) {
        this.mMd5 = mMd5;
    }


    /**
     * 获取文件本地地址，如果未下载，该地址为默认下载地址；
     * 默认下载地址由会话ID、文件类型及文件名确定；
     *
     * @return 文件的本地地址
     */
    public String getPath() {
        // Resolving the path can fail when there is no owning message or no URL. In that case the
        // error is printed and null is returned, so a later call tries again.
        if (mPath == null) {
            try {
                File file = getTransmitFile();
                if (file != null) {
                    mPath = file.getAbsolutePath();
                }
            } catch (IMException e) {
                e.printStackTrace();
            }
        }
        return mPath;
    }

    void setPath(String mPath) {
        this.mPath = mPath;
    }
    public String getMimeType() {
        return this.mMimeType;
    }

    /**
     * It is used to set file mime type.
     *
     * @param mimeType mime type
     */
    void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    /**
     * @return 文件的大小，比如2678376（Byte）
     */
    public long getFilesize() {
        return mFilesize;
    }

    /**
     * @param mFilesize 文件的大小
     */
    void setFilesize(long mFilesize) {
        this.mFilesize = mFilesize;
    }

    void setTransmitBytes(long mTransmitBytes) {
        this.mTransmitBytes = mTransmitBytes;
    }

    public long getTransmitBytes() {
        return mTransmitBytes;
    }

    /**
     * @return status 文件传输状态（上传或下载）.
     */
    public FileTransmitStatus getStatus() {
        return mStatus;
    }

    void setStatus(FileTransmitStatus mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * @return 文件传输进度（0~1）
     */
    public double getTransmitProgress() {
        // A size of 0 would make the division below give NaN or Infinity, so it returns 0 instead.
        if (mFilesize == 0) {
            return 0;
        } else {
            // Example: 500 of 2000 bytes gives 0.25. The value is also kept in mTransmitProgress.
            mTransmitProgress = (double) mTransmitBytes / (double) mFilesize ;
            return mTransmitProgress;
        }
    }

    /**
     * 下载文件，下载结果通过MessageDispatcher回调
     */
    public void download() throws IMException {
        // A file the manager already holds is left alone, so repeated calls do not queue it twice.
        if (FileTransmitManager.instance.contains(this)) {
            return;
        }
        // Must be set before onSuccess. With the default of -1, onSuccess would return without
        // removing the task or notifying.
        mOpType = 1;
        // A complete local copy counts as success without touching the network.
        if (isFileExists()) {
            this.onSuccess();
            return;
        }
        // After reporting failure here, the transmit call is skipped.
        if (!NetWorkUtils.isNetworkAvaiable(IMSDKGlobalVariable.getContext())) {
            // Without a network the failure is reported immediately through the dispatcher.
            setStatus(FileTransmitStatus.TRANSMIT_FAIL);
            onFail(new IMException(11, "network invalid"));
            return;
        }
        mOpType = 1;
        try {
            FileTransmitManager.instance.transmit(this);
        } catch (IMException e) {
            // Errors from starting the transfer go through onFail, so listeners receive the same
            // callback as for a failed transfer.
            onFail(e);
        }
    }

    /**
     * @return 下载文件存在
     */
    public boolean isFileExists() {
        try {
            File file = getTransmitFile();
            // The size must be known and match exactly. A 1000-byte file against mFilesize 1000
            // passes; any file with mFilesize 0 fails.
            if (file.exists() && file.length() == mFilesize && mFilesize > 0) {
                return true;
            }
        } catch (IMException e) {
            // A missing message or URL makes the file count as absent.
            e.printStackTrace();
        }
        return false;
    }

    //上传文件，上传结果通过MessageDispatcher回调
    void upload() {
        // Clears the previous error so a retry starts fresh. Type 0 makes onSuccess send the
        // message.
        mErrorMsg = null;
        mOpType = 0;
        try {
            FileTransmitManager.instance.transmit(this);
        } catch (IMException e) {
            onFail(e);
        }
    }

    int getOpType() {
        return mOpType;
    }

    //文件传输成功
    void onSuccess() {
        // The status is set before the switch, so it changes even on the early-return paths.
        mStatus = FileTransmitStatus.TRANSMIT_SUCCESS;
        switch (mOpType) {
            case 0: // 上传
                try {
                    // A force-stopped upload skips sending the message but still falls through to
                    // remove the task.
                    if (FileOperator.isForceStop(this))
                        break;
                    SDPMessage message = SDPFile.this.getMessage();
                    if (message != null) {
                        // The uploaded file is attached to the message, and the message is sent
                        // through its conversation. A missing conversation throws, and that
                        // exception is caught and printed below. Removal and notification still
                        // follow.
                        message.setIsForwardMsg(false);
                        ConversationImpl conver = (ConversationImpl) _IMManager.instance.getConversation(message.getConversationId());
                        if (conver == null) {
                            throw new IMException(20, "get conversation fail");
                        }
                        MessageOperator.setFile(message, this);
                        conver.doSend(message);
                    } else {
                        // With no owning message, this returns before the task is removed or
                        // anyone is notified.
                        return;
                    }
                } catch (IMException e) {
                    e.printStackTrace();
                }
                break;
            case 1: // 下载
                break;
            // Unknown operation type: status is set, but the task is not removed and no callback
            // is made.
            default:
                return;
        }
        FileTransmitManager.instance.remove(this);
        if (!forceStop)
            MessageDispatcher.instance.onMessageTransmitStatusChanged(getMessage(), this);
        else
            LogUtils.d(IMSDKConst.LOG_TAG + " file transmit is force stop on success");

    }

    void onFail(Exception e) {
        mErrorMsg = e;
        mStatus = FileTransmitStatus.TRANSMIT_FAIL;
        switch (mOpType) {
            case 0: // 上传
                // Only uploads mark the message SEND_FAIL, and this path needs a non-null owning
                // message.
                if (!FileOperator.isForceStop(this))
                    getMessage().setStatus(MessageStatus.SEND_FAIL);
                break;
            case 1: // 下载
                break;
            default:
                // Same as in onSuccess: with the type still -1, only the error and status are
                // recorded.
                return;
        }
        FileTransmitManager.instance.remove(this);
        if (!forceStop)
            MessageDispatcher.instance.onMessageTransmitStatusChanged(getMessage(), this);
        else
            LogUtils.d(IMSDKConst.LOG_TAG + " file transmit is force stop on fail");

    }

    void onProgress() {
        // Unlike success and failure, this notifies regardless of force stop or operation type.
        mStatus = FileTransmitStatus.TRANSMITTING;
        MessageDispatcher.instance.onMessageTransmitStatusChanged(getMessage(), this);
    }

    File getTransmitFile() throws IMException {
        SDPMessage message = getMessage();
        // The owning message is needed both for the recorded-path lookup and for the default path.
        if (message == null) {
            throw new IMException(9, "the file doesn't attach to any message");
        } else {
            // An explicit path takes precedence; otherwise the download location is used.
            if (TextUtils.isEmpty(mPath)) {
                return getDownloadFile(message);
            } else {
                return new File(mPath);
            }
        }
    }

    File getDownloadFile(SDPMessage message) throws IMException {
        // The URL is part of the lookup key, so it is required even before the recorded path is
        // checked.
        if (TextUtils.isEmpty(mUrl)) {
            throw new IMException(13, "file url not set correctly");
        }
        File file = null;
        DownloadFileDao fileDao = new DownloadFileDao();
        // The key is the local message id concatenated with the URL; for example, id 42 and URL
        // "u" give "42u".
        String filePath = fileDao.queryFilepath(MessageOperator.getLocalMsgId(message) + mUrl);
        if (filePath != null) {
            file = new File(filePath);
        } else {
            // Default folder is the conversation id plus a type folder. For example, conversation
            // "c1" with a picture gives "c1/picture". Only the four content types handled below
            // are accepted.
            String path = message.getConversationId();
            String contentType = message.getContentType();
            if (contentType == null) {
                throw new IMException(12, "unknow ims file type");
            }
            ContentType type = ContentType.getTypeByString(contentType);
            if (type != null) {
                switch (type) {
                    case AUDIO:
                        path += "/audio";
                        break;
                    case VIDEO:
                        path += "/video";
                        break;
                    case PICTURE:
                        path += "/picture";
                        break;
                    case FILE:
                        path += "/file";
                        break;
                    default:
                        throw new IMException(12, "unknow ims file type");
                }
            } else {
                throw new IMException(12, "unknow ims file type:" + contentType);
            }
            // The file name is the local message id, an underscore and the base name of mName. For
            // example, 42 and "a.jpg" give "42_a.jpg".
            file = IMFileUtils.getDefaultFile(MessageOperator.getLocalMsgId(message) + "_" + baseName(mName), path, false);
            // Caching the path makes later getTransmitFile calls skip the DAO and use this file
            // directly.
            mPath = file.getAbsolutePath();
        }
        return file;
    }


    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Strips directory parts: "dir/a.jpg" becomes "a.jpg".
        return new File(name).getName();
    }

    @Override
    public boolean equals(Object o) {
        // Two files are equal only if both have non-null, equal owning messages. Their URLs must
        // then both be null or be equal.
        if (o == null || !(o instanceof SDPFile) || fileOwner == null || ((SDPFile) o).fileOwner == null || !fileOwner.equals(((SDPFile) o).fileOwner)) {
            return false;
        }
        if (mUrl == null && ((SDPFile) o).mUrl == null) {
            return true;
        } else if (((SDPFile) o).mUrl == null || mUrl == null || (!mUrl.equals(((SDPFile) o).mUrl))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes by URL if set, otherwise by path, otherwise by identity.
        if (mUrl != null) {
            return mUrl.hashCode();
        } else if (mPath != null) {
            return mPath.hashCode();
        } else {
            return super.hashCode();
        }
    }

    /**
     * Last failure recorded by onFail. upload clears it; download does not.
     */
    public Exception getErrorMsg() {
        return mErrorMsg;
    }
}
