/*
 * Downloads a message's file through the content service into the local file that FileOperator
 * supplies, asking for a 120-pixel maximum width when the file is a picture thumbnail. On success
 * it stores the md5 and the local path and marks the file as transferred. It then records the path
 * in DownloadFileDao under the local message id joined with the url, unless a path is already
 * stored there.
 */
package nd.sdp.android.im.core.im.httpCom.com;

import android.text.TextUtils;

import com.nd.contentService.ContentService;
import com.nd.contentService.ContentServiceException;

import java.io.File;

import nd.sdp.android.im.core.orm.fileDb.fileDao.DownloadFileDao;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.MessageOperator;

public class FileTransmit_Download extends AbstractTransmit {

    @Override
    public void doRequest(SDPFile sdpFile) throws ContentServiceException {
        file = sdpFile;
        message = FileOperator.getMessage(file);

        String key = file.getUrl();
        int maxWidth = 0;
        if (file instanceof PictureFile) {
            if (((PictureFile) file).isthumb()) {
                maxWidth = 120;
            }
        }

        // The resolved download url serves both as the request target and as the name reported in
        // onFail.
        String fileName = ContentService.instance.getDownloadFileUrl(key);

        try {
            File cacheFile = FileOperator.getTransmitFile(file);
            // A failure to obtain the target file goes through the same onFail path as a network
            // failure, so the file is marked failed and no exception reaches the caller.
            if (cacheFile == null) {
                transmitListener.onFail(fileName,"create file fail on downloading", 0);
            }else {
                ContentService.instance.doDownload(fileName, key, maxWidth, cacheFile, transmitListener, exceptionListener);
            }
        } catch (IMException e) {
            transmitListener.onFail(fileName,e.getMessage(), 0);
        }
    }

    @Override
    protected void processSuccess(String result,String md5) {
        if(file != null && !TextUtils.isEmpty(md5)){
            FileOperator.setMd5(file, md5);
        }
        if (file != null){
            FileOperator.setPath(file,result);
            FileOperator.fileTransmitSuccess(file);
        }

        DownloadFileDao fileDao = new DownloadFileDao();

        String mUrl = file.getUrl();//-----下载url
        // Key example: local id m1 and url u2 give the key m1u2. The row is inserted only when
        // that key has no stored path, so repeating the download adds no duplicate row.
        String filePath = fileDao.queryFilepath(MessageOperator.getLocalMsgId(message) + mUrl);
        if (TextUtils.isEmpty(filePath)) {
            String localmsgid = MessageOperator.getLocalMsgId(message);
            fileDao.insert(localmsgid + mUrl, FileTransmitStatus.TRANSMITTING.getValue(), file.getFilesize(), file.getFilesize(), file.getPath(), mUrl);
        }
    }

    @Override
    protected void processProgress(final long progress, final long total) {
        super.processProgress(progress, total);
    }
}
