/*
 * Contract for one file transfer: doRequest starts it and getShareFileUrl returns a URL for a key
 * and type, with integer task-type codes alongside.
 */
package nd.sdp.android.im.core.im.httpCom.com;

import com.nd.contentService.ContentServiceException;

import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.SDPFile;

public interface IFileTransmit {
    int UPLOAD = 0;   // 上传文件任务
    int DOWNLOAD = 1; // 下载文件任务
    int REPOST = 2;   // 重新上传文件任务
    int UPLOAD_GROUP = 3; // 群文件上传
    void doRequest(SDPFile sdpfile) throws ContentServiceException;
    String getShareFileUrl(String key,String type,ContentType contentType);
}
