/*
 * Base class for content-service transfers; it holds the file and message of the current request
 * and builds the two listeners handed to the content service. Subclasses set file and message in
 * doRequest and implement processSuccess. The listeners send failures and exceptions to
 * FileOperator.fileTransmitFail, progress to processProgress, cancellation checks to
 * FileOperator.isForceStop and session renewal requests to SessionProvider. The listeners read the
 * file field, so an instance reports on whichever file was set last.
 */
package nd.sdp.android.im.core.im.httpCom.com;

import android.util.Log;

import com.nd.contentService.ContentServiceExceptionListener;
import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.smartcan.core.restful.ResourceException;

import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.core.entityGroup.EntityGroupManager;
import nd.sdp.android.im.core.im.conversation.ConversationManager;
import nd.sdp.android.im.core.im.httpCom.SessionProvider;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public abstract class AbstractTransmit implements IFileTransmit {

    protected SDPFile file;
    protected SDPMessage message;

    protected ContentServiceExceptionListener exceptionListener;
    protected ContentServiceTransmitListener transmitListener;

    public AbstractTransmit(){
        exceptionListener = new ContentServiceExceptionListener() {
            @Override
            public void onException(String result, String exception,
                                    boolean successful, Exception innerException) {
                // Nothing is reported when no file has been set.
                if(file != null){
                    FileOperator.fileTransmitFail(file,innerException);
                }
            }
        };

        transmitListener = new ContentServiceTransmitListener() {
            public void onSuccess(String filePath, String result,
                                  String md5) {
                if (file != null) {
                    // On success the transferred byte count is set to the full size, so the file
                    // reads as complete even when processProgress skipped the final progress step.
                    // A size of zero or below is left alone.
                    long fileSize = file.getFilesize();
                    if (fileSize > 0) {
                        FileOperator.setTransmitBytes(file, fileSize);
                    }
                }
                processSuccess(result,md5);
            }

            public void onProgressed(final String filePath,
                                     final long progress, final long total) {
                processProgress(progress,total);
            }

            public void onFail(String fileName, String result,
                                int responseCode) {
                if(file != null){
                    FileOperator.fileTransmitFail(file,new Exception(result));
                }
            }

            @Override
            public void onRefreshSession(ContentServiceUploadEntity entity) throws ResourceException {
                // The gid is resolved through the server (isLocal false), and the fresh session
                // and path are written back into the entity that the content service passed in.
                SDPMessage message = FileOperator.getMessage(file);
                if(message != null ){
                    // uploadType 0 refreshes an ordinary group session and any other value
                    // refreshes a group file session. A null session from the server leaves the
                    // session empty, and the content service then fails the transfer once.
                    if(entity.uploadType == 0){
                        GroupSession sessionConf = SessionProvider.instance.getSessionFromServer(getGid(message, false));
                        if(sessionConf == null){
                            return;
                        }
                        entity.session = sessionConf.getSession();
                        entity.path = sessionConf.getPath(file);
                    }else{
                        GroupFileSession groupFileSessionFromServer = SessionProvider.instance.getGroupFileSessionFromServer(getGid(message, false));
                        if(groupFileSessionFromServer == null){
                            return;
                        }
                        entity.session = groupFileSessionFromServer.getSession();
                        entity.path = groupFileSessionFromServer.getPath();
                    }
                }
            }

            // Returning true lets the content service stop a transfer that FileOperator marks as
            // force-stopped.
            public boolean isCancelled(String filePath) {
                return FileOperator.isForceStop(file);
            }
        };
    }

    protected abstract void processSuccess(String result,String md5);

    /**
     * Reports progress only in steps of more than ten percentage points, or when no bytes are
     * recorded yet. The file's own size is the divisor, with the callback's total as a fallback;
     * when neither is known, nothing is reported. Example: filesize 1000 and progress 250 give 25;
     * if getTransmitProgress returns 0.10 (10 after scaling), the gap is 15, so size, bytes and a
     * progress event are pushed.
     */
    protected void processProgress(final long progress, final long total){
        if(file != null){
            double curProgress = file.getTransmitProgress() * 100;
            double filesize = file.getFilesize();
            if(filesize <= 0 && total > 0){
                filesize = total;
            }
            if(filesize <= 0){
                return;
            }
            double newProgress = ((double)progress) / filesize * 100;
            if(newProgress - curProgress > 10 || file.getTransmitBytes() == 0){
                Log.e("HYK", "newProgress - curProgress = " + (newProgress - curProgress));
                // The callback's total replaces the stored size here, and later calls then use it
                // as the divisor.
                FileOperator.setFilesize(file,total);
                FileOperator.setTransmitBytes(file, progress);
                FileOperator.fileTransmitProgress(file);
            }
        }
    }

    /**
     * Maps the message's conversation to its entity group id, from local data or from the server.
     * It returns an empty string, not null, when the message or its conversation is missing.
     */
    protected String getGid(SDPMessage message, boolean isLocal){
        if (message == null) {
            return "";
        }

        //get conversation type
        Conversation conversation = ConversationManager.instance
                .getConversation(message.getConversationId());
        if (conversation == null) {
            return "";
        }
        EntityGroupType entityType = conversation.getEntityGroupType();
        String gid = "";
        if (isLocal) {
            gid = EntityGroupManager.getEntityGroupIdFromLocal(entityType,
                    message.getConversationId());
        } else {
            gid = EntityGroupManager.getEntityGroupIdFromServer(entityType,
                    message.getConversationId());
        }
        return gid;
    }

    @Override
    public String getShareFileUrl(String key,String type,
                                  ContentType contentType) {
        // FileTransmit_Download and FileTransmit_Upload both inherit this null result.
        return null;
    }
}
