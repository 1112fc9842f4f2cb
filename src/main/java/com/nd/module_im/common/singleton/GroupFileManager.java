/*
 * Keeps the local database of group files in step with the remote file store, and drives uploads
 * and downloads for a group. File lists come from GroupFileDb unless a refresh is forced or the
 * table is empty. In that case remote entries from GroupFileServer are converted, stored and read
 * back. Downloads run through a per-call listener that passes each callback to every registered
 * GroupDataProcessObserver, writes progress and end state into the database, and tracks active
 * keys in downloadingKeys. Uploads are sent as chat file messages, with a database record linked
 * to the message by its local message id.
 */
package com.nd.module_im.common.singleton;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.sdp.module_file_explorer.utils.AndroidFileContext;
import com.nd.android.sdp.module_file_explorer.utils.FileUtil;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.group.db.GroupFileDb;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nd.sdp.android.im.contact.group.groupFile.bean.GroupFileBean;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.FileTransmitStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.FileMessage;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import org.json.JSONException;

public class GroupFileManager {
    /**
     * Set on the first getInstance call and reused afterwards; the constructor is public, so other
     * managers built with it share no download keys or observers with this one.
     */
    private static GroupFileManager _instance;
    private GroupFileDb mGroupFileDb;
    private GroupFileServer mGroupFileServer;
    /**
     * Key ids of files whose download has started and has not yet completed or failed; filled in
     * downloadGroupFile, emptied by the listener's end callbacks and read by isDownloading.
     */
    private ArrayList<Integer> downloadingKeys = new ArrayList<Integer>();

    /**
     * Copy-on-write so a listener callback can iterate while observers register or unregister;
     * every observer receives the events of every download, not just one file's.
     */
    private CopyOnWriteArrayList<GroupDataProcessObserver> mGroupDataProcessObservers = new CopyOnWriteArrayList<GroupDataProcessObserver>();

    private Context mContext;

    public GroupFileManager(Context context) {
        mContext = context;
        mGroupFileDb = GroupFileDb.getInstance(mContext);
        mGroupFileServer = GroupFileServer.getInstance(mContext);
    }

    public static GroupFileManager getInstance() {
        if (_instance == null) {
            _instance = new GroupFileManager(IMGlobalVariable.applicationContext);
        }
        return _instance;
    }

    /**
     * 接口：获取群文件列表
     *
     * @param gid
     * @param forceRefresh
     *            是否强制刷新
     * @param count
     *            期望一次获取的文件数
     * @return
     */
    public List<GroupFileBean> getGroupFileList(long gid, boolean forceRefresh, int count) {
        try {
            if (forceRefresh) { // 刷新文件列表
                return getFileInfoListFromServer(gid, count);
            }
            // Cached rows are returned as they are; a null or empty result counts as no cache and
            // falls back to the server, so a group with no files goes to the server on every call.
            List<GroupFileBean> files = mGroupFileDb.getFileInfoList(gid);
            if ((files == null) || (files.size() == 0)) {
                return getFileInfoListFromServer(gid, count);
            } else {
                return files;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception ends here, so callers get null rather than an empty list on failure.
        return null;
    }

    private List<GroupFileBean> getFileInfoListFromServer(long gid, int count) throws JSONException {
        List<Dentry> remoteFiles = mGroupFileServer.getGroupFileList(gid, count);

        // The converted list replaces the group's stored rows, and the database is read again so
        // the caller receives rows in their stored form rather than the freshly built beans.
        mGroupFileDb.setFileInfoList(dentries2GroupFiles(remoteFiles, gid), gid);

        return mGroupFileDb.getFileInfoList(gid);
    }

    /**
     * 描述：取消下载的注册
     *
     * @param pObserver
     */
    public void unregisterDownloadObserver(GroupDataProcessObserver pObserver) {
        // Removes one matching registration; an observer registered twice stays registered once.
        mGroupDataProcessObservers.remove(pObserver);
    }

    /**
     * description:下载群文件
     * 
     * @param groupFile
     * @return 是否开始下载
     */
    public boolean downloadGroupFile(final GroupFileBean groupFile) {
        // A new listener per call, bound to this groupFile, so its database writes always target
        // this file even though observers receive every download's events.
        IDataProcessListener myListener = new IDataProcessListener() {
            // Progress at the last forwarded update; it starts at 0, so the first callback always
            // passes the throttle.
            private long mLastProgress;

            @Override
            public void onNotifyProgress(String remoteUrl, String localFilePath, boolean isDownFile, long progress,
                    long total) {

                // Forwards only on the first update, at completion (progress >= total) or after at
                // least 5 * 1024 = 5120 more bytes; e.g. after 10000, 14000 is skipped (4000 more)
                // and 15200 passes (5200 more).
                if ((mLastProgress == 0) || (progress >= total) || ((progress - mLastProgress) >= 5 * 1024)) {
                    mLastProgress = progress;

                    if (!mGroupDataProcessObservers.isEmpty()) {
                        for (GroupDataProcessObserver observer : mGroupDataProcessObservers) {
                            observer.onNotifyProgress(remoteUrl, localFilePath, isDownFile, progress, total);
                        }
                    }

                    // Each forwarded step stores state 6 with progress and total, so the row holds
                    // the latest throttled position rather than every byte count.
                    groupFile.setState(6);
                    groupFile.setProgress(progress);
                    groupFile.setProgress_total(total);
                    updateGroupFile2Db(groupFile);

                }
            }

            @Override
            public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean isDownFile, Exception e) {
                if (!mGroupDataProcessObservers.isEmpty()) {
                    for (GroupDataProcessObserver observer : mGroupDataProcessObservers) {
                        observer.onNotifyPostFail(remoteUrl, localFilePath, isDownFile, e);
                    }
                }
                groupFile.setState(8);
                updateGroupFile2Db(groupFile);
                // Boxing into an Integer makes this call remove(Object); remove(int) would treat
                // the key id as a list index.
                downloadingKeys.remove(new Integer(groupFile.getKeyId()));

            }

            @Override
            public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean isDownFile) {
                // The begin event is only forwarded; the database row is first written at the
                // first progress step.
                if (!mGroupDataProcessObservers.isEmpty()) {
                    for (GroupDataProcessObserver observer : mGroupDataProcessObservers) {
                        observer.onNotifyBeginExecute(remoteUrl, localFilePath, isDownFile);
                    }
                }
            }

            @Override
            public void onNotifyPostExecute(String remoteUrl, String localFilePath, boolean isDownFile, Object result) {
                if (!mGroupDataProcessObservers.isEmpty()) {
                    for (GroupDataProcessObserver observer : mGroupDataProcessObservers) {
                        observer.onNotifyPostExecute(remoteUrl, localFilePath, isDownFile, result);
                    }
                }
                // Completion writes state 7 and keeps the last throttled progress, then frees the
                // key so isDownloading turns false.
                groupFile.setState(7);
                updateGroupFile2Db(groupFile);
                downloadingKeys.remove(new Integer(groupFile.getKeyId()));

            }
        };
        // The key is added before the download starts. If downloadFile returns false, the key is
        // removed here, since no listener will remove it.
        downloadingKeys.add(new Integer(groupFile.getKeyId()));
        boolean started = mGroupFileServer.downloadFile(groupFile, myListener);
        if (!started) {
            downloadingKeys.remove(new Integer(groupFile.getKeyId()));
        }
        return started;
    }

    /**
     * 描述：注册下载观察类
     *
     * @param pObserver
     */
    public void registerDownloadObserver(GroupDataProcessObserver pObserver) {
        // Duplicates are not filtered, so registering the same observer twice makes it receive
        // each event twice.
        mGroupDataProcessObservers.add(pObserver);

    }

    /**
     * description:上传群文件
     * 
     * @param conversationID
     * @param path
     * @param gid
     */
    public void uploadNewGroupFile(String conversationID, String path, long gid) {
        uploadNewGroupFile(conversationID, path, gid, true);
    }

    public void uploadNewGroupFile(String conversationID, String path, long gid, boolean addRecord) {
        // The server call builds and sends the file as a chat message; a null result means that
        // failed, and no record is made.
        FileMessage message = mGroupFileServer.uploadNewGroupFile(conversationID, path);
        if ((message != null) && addRecord) {
            GroupFileBean fileBean = new GroupFileBean();
            // The local message id links the record to its chat message, which continueUploadFile,
            // updateUploadFilesStaus and deleteFile use to find it later.
            fileBean.setLocalMsgId(MessageOperator.getLocalMsgId(message));
            SDPFile file = message.getFile();
            fileBean.setName(file.getName());
            fileBean.setState(1);
            fileBean.setLocalPath(file.getPath());
            fileBean.setGid(gid);
            mGroupFileDb.addFileInfo(fileBean);
        }
    }

    /**
     * 继续上传文件
     *
     * @param conversationID
     * @param fileBean
     */
    public void continueUploadFile(String conversationID, GroupFileBean fileBean) {
        if (fileBean != null) {
            String messageId = fileBean.getLocalMsgId();
            // Records without a message id are ignored, since there is no message to resend.
            if (!TextUtils.isEmpty(messageId)) {
                SDPMessage message = MessageDbOperator.getMessage(conversationID, messageId);
                // If the original file message still exists it is resent through its conversation;
                // otherwise the local path is uploaded as a fresh message with addRecord false, so
                // no second record is added and the existing one keeps its old message id.
                if ((message != null) && (message instanceof FileMessage)) {
                    Conversation mConversation = _IMManager.instance.getConversation(conversationID);
                    if (mConversation != null) {
                        mConversation.sendMessage(message);
                    }
                } else {
                    uploadNewGroupFile(conversationID, fileBean.getLocalPath(), fileBean.getGid(), false);
                }
            }

        }
    }

    /**
     * 获取数据库中所有群文件的上传状态,更新状态
     *
     * @param conversationID
     * @param gid
     */
    public void updateUploadFilesStaus(String conversationID, long gid) {
        List<GroupFileBean> groupFileBeans = mGroupFileDb.getUploadFileInfoList(gid);
        if ((groupFileBeans != null) && (groupFileBeans.size() >= 1)) {
            for (GroupFileBean fileBean : groupFileBeans) {
                String messageId = fileBean.getLocalMsgId();
                // Per upload record: a successful message deletes the record, a failed or
                // status-less one marks its path as failed, and any other status leaves it for a
                // later call; records whose message is gone or not a file message are skipped.
                if (!TextUtils.isEmpty(messageId)) {
                    SDPMessage message = MessageDbOperator.getMessage(conversationID, messageId);
                    if ((message == null) || !(message instanceof FileMessage)) {
                        continue;
                    }
                    SDPFile file = ((FileMessage) message).getFile();
                    if (file != null) {
                        FileTransmitStatus status = file.getStatus();
                        if ((status != null) && (status == FileTransmitStatus.TRANSMIT_SUCCESS)) {
                            mGroupFileDb.deleteFile(fileBean.getKeyId());
                        }
                        if ((status == null) || (status == FileTransmitStatus.TRANSMIT_FAIL)) {
                            mGroupFileDb.notifyGroupFileUploadFailed(fileBean.getLocalPath());
                        }
                    }
                }

            }
        }
    }

    /**
     * 通知群文件上传进度
     *
     * @param filePath
     *            文件本地path
     * @param progress
     *            上传进度
     */
    public void notifyGroupFileProgressUpdate(String filePath, double progress) {
        mGroupFileDb.notifyGroupFileProgressUpdate(filePath, progress);
    }

    /**
     * 当群文件上传失败时,修改群文件的状态
     *
     * @param filePath
     *            文件本地路径
     */
    public void notifyGroupFileUploadFailed(String filePath) {
        mGroupFileDb.notifyGroupFileUploadFailed(filePath);
    }

    public boolean deleteFile(GroupFileBean file, long gid, String conversationId) {
        String cacheFile = file.getLocalPath();
        try {
            // The database row goes first, whatever the outcome of the remote or message deletion
            // below.
            mGroupFileDb.deleteFile(file.getKeyId());
            boolean restlt = true;
            // A null file would already have thrown at getLocalPath above, which the catch turns into a
            // false result.
            if (file.getState() >= 5) {
                restlt = mGroupFileServer.deleteFile(file);
            } else {
                if (file != null) {
                    String messageId = file.getLocalMsgId();
                    if (!TextUtils.isEmpty(messageId)) {
                        SDPMessage message = MessageDbOperator.getMessage(conversationId, messageId);
                        if ((message != null) && (message instanceof FileMessage)) {
                            Conversation mConversation = _IMManager.instance.getConversation(conversationId);
                            if (mConversation != null) {
                                mConversation.deleteMessage(message);
                            }
                        }
                    }
                }

            }
            deleteLocalCacheFile(cacheFile, "" + gid);
            return restlt;
        } catch (Exception e) {
            // The local cache copy is removed even when deletion fails, and the result is then
            // false.
            deleteLocalCacheFile(cacheFile, "" + gid);
            return false;
        }
    }

    private void deleteLocalCacheFile(String cacheFile, String gid) {
        if (!TextUtils.isEmpty(cacheFile)) {
            File localFile = new File(cacheFile);
            // Only a file sitting directly in this group's cache directory is deleted; a local
            // path anywhere else is left in place.
            if (localFile.getParent().equals(
                    FileUtil.getInstance().prepareCacheDirectory(new AndroidFileContext(mContext), gid).getPath())
                    && localFile.exists()) { // 删除本地缓存文件
                localFile.delete();
            }
        }
    }

    /**
     * Null dentries and names that resolve outside the cache directory are dropped, so the result
     * can be shorter than the input.
     */
    private List<GroupFileBean> dentries2GroupFiles(List<Dentry> dentries, long gid) {
        List<GroupFileBean> groupFiles = new ArrayList<GroupFileBean>();
        for (int i = 0; i < dentries.size(); i++) {
            Dentry dentry = dentries.get(i);
            if (dentry != null) {
                GroupFileBean file = new GroupFileBean();
                file.setGid(gid);
                // update local cache path
                String cachePath = FileUtil.getInstance()
                        .prepareCacheDirectory(new AndroidFileContext(mContext), gid + "").getPath();
                // The local path is the group's cache directory plus the entry name, e.g. cache
                // dir .../123 and name a.txt give .../123/a.txt, which is where downloadFile later
                // writes.
                String localPath = cachePath + "/" + dentry.getName();
                if (!isInsideDirectory(new File(cachePath), new File(localPath))) {
                    continue;
                }
                file.setLocalPath(localPath);
                // State 5 marks entries listed from the server; deleteFile relies on states of 5
                // and above to choose server deletion.
                file.setState(5);
                file.setCreateAt(dentry.getCreateAt());
                file.setExpireAt(dentry.getExpireAt());
                file.setName(dentry.getName());
                file.setDentryId(dentry.getDentryId());
                file.setFlag(dentry.getFlag());
                file.setHits(dentry.getHits());
                file.setInfo(dentry.getInfo());
                file.setINode(dentry.getINode());
                file.setINodeId(dentry.getINodeId());
                file.setOtherName(dentry.getOtherName());
                file.setParentId(dentry.getParentId());
                // The dentry path is copied as is; GroupFileServer.getGroupFileList sets it to the
                // cached copy for names already present in the cache directory.
                file.setPath(dentry.getPath());
                file.setScope(dentry.getScope());
                file.setServiceId(dentry.getServiceId());
                file.setType(dentry.getType());
                file.setUid(dentry.getUid());
                file.setUpdateAt(dentry.getUpdateAt());

                groupFiles.add(file);
            }
        }

        return groupFiles;
    }

    /**
     * Compares canonical paths, which resolve ".." and links; the added separator stops base
     * /c/123 from matching /c/1234, and an empty name (target equal to the base) is rejected. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 修改数据库中项目
     *
     * @param file
     */
    private void updateGroupFile2Db(GroupFileBean file) {
        mGroupFileDb.updateFileInfo(file);
    }

    public GroupFileBean getGroupFileFromDb(long keyID) {
        return mGroupFileDb.getGroupFileInfoByKey(keyID);
    }

    /**
     * 判断文件是否在下载队列中
     *
     * @param keyId
     *            文件唯一标识
     * @return
     */
    public boolean isDownloading(int keyId) {
        // The int is boxed for contains, which compares by value, so it matches the keys added in
        // downloadGroupFile.
        return (downloadingKeys != null) && downloadingKeys.contains(keyId);
    }

    /**
     * Marker type for download observers; it adds nothing to IDataProcessListener and receives the
     * callbacks of every download this manager starts.
     */
    public interface GroupDataProcessObserver extends IDataProcessListener {

    }

}
