/*
 * Enum singleton that builds a new transmitter on every call: a download transmitter for DOWNLOAD
 * tasks and an upload transmitter for every other task type.
 */
package nd.sdp.android.im.core.im.httpCom.com;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;

/**
 * 按任务类型取文件传输器：下载一种，其余(上传、重传、群文件上传)都是上传
 */
public enum FileTransmitFactory {
    instance;

    public IFileTransmit getShareFile(int taskType, ContentType contentType) {
        if (taskType == IFileTransmit.DOWNLOAD) {
            return new FileTransmit_Download();
        }
        return new FileTransmit_Upload();
    }
}
