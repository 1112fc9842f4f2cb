/*
 * Static access point that lets code outside this package drive SDPFile, AudioFile and PictureFile
 * through their package-private setters and transfer callbacks. Most methods pass straight through
 * to the file. getMessage, setMessage, setFilesize, isForceStop and getMd5 accept a null file and
 * return a default, log, or do nothing instead. forceStop only raises a flag, which SDPFile's
 * success and failure callbacks read to suppress further work.
 */
package nd.sdp.android.im.sdk.im.file;

import java.io.File;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * Android IM SDK
 * componentName： 文件操作模块,负责文件传输任务管理；
 *
 * <br/>{@link SDPFile#forceStop}
 * <br/>{@link #forceStop(SDPFile)}
 */
public final class FileOperator {
    /**
     * Private so the class is used only through its static methods.
     */
    private FileOperator() {
    }


    /**
     * Ends up in SDPFile.onSuccess, which does nothing unless upload or download has set the
     * operation type first.
     */
    public static void fileTransmitSuccess(SDPFile file) {
        file.onSuccess();
    }

    public static void fileTransmitProgress(SDPFile file) {
        file.onProgress();
    }

    /**
     * The exception is stored on the file and returned later by getErrorMsg.
     */
    public static void fileTransmitFail(SDPFile file, Exception errorMsg) {
        file.onFail(errorMsg);
    }

    public static void setTransmitBytes(SDPFile file, long transmitBytes) {
        file.setTransmitBytes(transmitBytes);
    }

    public static void setFilesize(SDPFile file, long filesize) {
        // A size of zero or less is ignored, so an earlier positive size is kept. While the size
        // stays 0, getTransmitProgress reports 0.
        if (file == null || filesize<= 0) {
            return;
        }
        file.setFilesize(filesize);
    }

    public static SDPMessage getMessage(SDPFile file) {
        if (file == null) {
            return null;
        }
        return file.getMessage();
    }

    /**
     * 将message关联到file
     * @param file 文件
     * @param message 信息
     */
    public static void setMessage(SDPFile file, SDPMessage message) {
        // A null file cannot hold the message, so the call only logs the message's raw content and
        // ids when a message is available, then returns without throwing.
        if (file == null) {
            if (message == null) {
                IMErrorLogger.log(IMSDKConst.LOG_TAG,"set message fail for empty file and empty message");
            }else{
                IMErrorLogger.log(IMSDKConst.LOG_TAG,"set message fail for empty file:"+message.getRawMessage()+","+ MessageOperator.getLocalMsgId(message)+","+MessageOperator.getMsgid(message));
            }
            return;
        }
        file.setMessage(message);
    }

    /**
     * Unlike the guarded getters, this dereferences the file directly, so callers must pass a
     * non-null file.
     */
    public static int getOpType(SDPFile file) {
        return file.getOpType();
    }

    public static void doUpload(SDPFile file) {
        // upload sets the operation type to upload, so a later success sends the owning message.
        file.upload();
    }

    /**
     * 获取文件
     * @param file 文件
     * @return 本地文件
     * @throws IMException 异常
     */
    public static File getTransmitFile(SDPFile file) throws IMException {
        return file.getTransmitFile();
    }

    /**
     * 手动终止
     *
     * @param file 文件
     */
    public static void forceStop(SDPFile file) {
        // Nothing here resets the flag. After it is set, success and failure still remove the
        // task, but they skip sending the message and the dispatcher callback.
        file.forceStop = true;
    }

    public static boolean isForceStop(SDPFile file) {
        // A null file counts as not stopped.
        return (file == null) ? false : file.forceStop;
    }

    public static void setFileName(SDPFile file, String fileName) {
        file.setName(fileName);
    }
    public static void setFileMimeType(SDPFile file, String fileContentType) {
        file.setMimeType(fileContentType);
    }
    public static void setPath(SDPFile file, String filePath) {
        file.setPath(filePath);
    }

    /**
     * {@link FileTransmitStatus#TRANSMITTING}
     * @param file 文件
     * @param status 状态
     */
    public static void setStatus(SDPFile file, FileTransmitStatus status) {
        file.setStatus(status);
    }

    public static void setUrl(SDPFile file, String fileUrl) {
        file.setUrl(fileUrl);
    }



    public static void setDuration(AudioFile audioFile, int audioDurationSec) {
        audioFile.setDuration(audioDurationSec);

    }


    public static void setWidth(PictureFile pictureFile, int width) {
        pictureFile.setWidth(width);

    }

    public static void setHeight(PictureFile pictureFile, int height) {
        pictureFile.setHeight(height);

    }


    public static void setMd5(SDPFile file, String md5) {
        file.setMd5(md5);
    }
    public static String getMd5(SDPFile file) {
        // A null file gives "", which is the same value a new SDPFile starts with.
        return (file != null) ? file.getMd5() : "";
    }

}
