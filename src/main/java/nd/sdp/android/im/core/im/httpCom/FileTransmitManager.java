/*
 * Keeps one shared registry of files in transit and starts each transfer by picking a transmitter
 * for the file. transmit reads the operation type and owning message from the file and records the
 * file. It then checks that the message's content type string maps to a known ContentType and
 * hands the file to the transmitter that FileTransmitFactory returns for that pair. remove,
 * contains and getFile let other code drop or look up entries later.
 */
package nd.sdp.android.im.core.im.httpCom;

import com.nd.contentService.ContentServiceException;

import java.util.Vector;

import nd.sdp.android.im.core.im.httpCom.com.FileTransmitFactory;
import nd.sdp.android.im.core.im.httpCom.com.IFileTransmit;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public enum FileTransmitManager {

    instance;

    //正在传输的文件
    private Vector<SDPFile> mTransmittingFile = new Vector<SDPFile>();

    /**
     * 传输文件
     */
    public void transmit(SDPFile sdpFile) throws IMException {
        if (sdpFile == null) {
            throw new IMException(10,"the file is lost while transmitting");
        }

        int taskType = FileOperator.getOpType(sdpFile);
        SDPMessage message = FileOperator.getMessage(sdpFile);

        //post request
        mTransmittingFile.add(sdpFile);

        String extend = message.getContentType();
        if(extend == null){
            throw new IMException(12,"unknow ims file type");
        }
        ContentType fileType = ContentType.getTypeByString(extend);
        if(fileType == null){
            throw new IMException(12,"unknow ims file type:" + extend);
        }

        //按操作类型和内容类型获取传输器
        IFileTransmit fileRequest = FileTransmitFactory.instance.getShareFile(taskType,fileType);
        // A content service failure is rethrown as IMException carrying the same message, so
        // callers of transmit only have to catch IMException.
        try {
            fileRequest.doRequest(sdpFile);
        } catch (ContentServiceException e) {
            e.printStackTrace();
            throw new IMException(22,e.getMessage());
        }

    }

    /**
     * 从正在传输的列表中移除文件
     */
    public void remove(SDPFile sdpFile){
        if(sdpFile != null) {
            mTransmittingFile.remove(sdpFile);
        }
    }

    public boolean contains(SDPFile sdpFile){
        return mTransmittingFile.contains(sdpFile);
    }

    /**
     * Returns the registered instance that equals the argument, found through indexOf, or null
     * when no entry matches.
     */
    public SDPFile getFile(SDPFile md5File){
        int location = mTransmittingFile.indexOf(md5File);
        if (location > -1){
            return mTransmittingFile.get(location);
        }
        return null;
    }

}
