/*
 * Uploads a message's file through the content service after checking that the message, its
 * content type, its conversation and the conversation's entity group type are all known. Each
 * failed check reports through transmitListener.onFail and returns without uploading. The upload
 * entity gets an uploadType, the file, a cached session and path from SessionProvider when one
 * exists, a file name and the md5. processSuccess then stores the returned md5 and the result
 * string as the file's url.
 */
package nd.sdp.android.im.core.im.httpCom.com;

import android.text.TextUtils;
import android.util.Log;

import com.nd.contentService.ContentService;
import com.nd.contentService.ContentServiceException;
import com.nd.contentService.ContentServiceUploadEntity;

import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.httpCom.SessionProvider;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;

public class FileTransmit_Upload extends AbstractTransmit {

    @Override
    public void doRequest(SDPFile sdpFile) throws ContentServiceException {

        file = sdpFile;
        message = FileOperator.getMessage(file);
        if (message == null) {
            // A missing message is reported as a transfer failure instead of being thrown, so the
            // caller of doRequest does not see it.
            transmitListener.onFail(file.getPath(),"the file doesn't attach to any message", 0);
            return;
        }
        String extend = message.getContentType();
        if (extend == null) {
            transmitListener.onFail(file.getPath(),"unknown ims file type", 0);
            return;
        }
        ContentType fileType = ContentType.getTypeByString(extend);
        if (fileType == null) {
            transmitListener.onFail(file.getPath(),"unknown ims file type:" + extend, 0);
            return;
        }

        ContentServiceUploadEntity uEntity = new ContentServiceUploadEntity();

        Conversation conversation = _IMManager.instance
                .getConversation(message.getConversationId());
        if (conversation == null) {
            transmitListener.onFail(file.getPath(),"can't find conversation:"
                    + message.getConversationId(), 0);
            return;
        }
        EntityGroupType entityType = conversation.getEntityGroupType();
        if (entityType == null) {
            transmitListener.onFail(file.getPath(),"empty entity group type:"
                    + message.getConversationId(), 0);
            return;
        }

        // Only a FILE sent to a GROUP conversation uses uploadType 1 and the group file session.
        // Every other pairing uses 0 and the ordinary group session, which is the same split that
        // onRefreshSession applies.
        if (entityType.equals(EntityGroupType.GROUP)
                && fileType.equals(ContentType.FILE)) {
            uEntity.uploadType = 1;
        } else {
            uEntity.uploadType = 0;
        }
        try {
            uEntity.file = FileOperator.getTransmitFile(sdpFile);
            if (uEntity.file == null) {
                transmitListener.onFail(file.getPath(),"upload file is null", 0);
                return;
            }
        } catch (IMException e) {
            e.printStackTrace();
            transmitListener.onFail(file.getPath(), e.getMessage(), 0);
            return;
        }

        // The gid comes from local data here. If no session is cached for it, the entity's session
        // and path stay unset, and onRefreshSession can fetch them from the server.
        String gid = getGid(message, true);
        if (uEntity.uploadType == 1) {
            GroupFileSession grpSession = SessionProvider.instance.getGroupFileSession(gid);
            if (grpSession != null) {
                uEntity.session = grpSession.getSession();
                uEntity.path = grpSession.getPath();
            }
        } else {
            GroupSession grpSession = SessionProvider.instance.getSession(gid);
            if (grpSession != null) {
                uEntity.session = grpSession.getSession();
                uEntity.path = grpSession.getPath(sdpFile);
            }
        }
        String name = uEntity.file.getName();
        //上传时去掉旋转图片文件名中的"_rotate"
        if(name.endsWith("_rotate")){
            name = name.replace("_rotate","");
        }
        uEntity.fileName = name;
        uEntity.fileMd5 = FileOperator.getMd5(sdpFile);
        Log.e("xxxxxxHYK", "entity.fileMd5 = " + uEntity.fileMd5);
        ContentService.instance.doUpload(IMSDKGlobalVariable.getContext(), uEntity, 10240, -1, transmitListener, exceptionListener);
    }

    @Override
    protected void processSuccess(String result,String md5) {
        if (file != null){
            if(!TextUtils.isEmpty(md5)) {
                FileOperator.setMd5(file,md5);
            }
            // The content service's result string becomes the file's url, the same field that
            // FileTransmit_Download reads as its download key.
            FileOperator.setUrl(file,result);
            FileOperator.fileTransmitSuccess(file);
        }
    }
}
