/*
 * Packs the app's backup logs into a zip, uploads it to the content service and reports the
 * outcome to the server, keeping enough state to resume an unfinished upload. checkUpLoad decides
 * what to do: if an upload or feedback is busy it sends message 2; if a stored file still exists
 * it sends message 5 so the caller can choose; otherwise it builds a new zip and starts.
 * doUpLoadFile starts either a resume or a fresh upload. upLoadingFile requests a session, stores
 * its msg_id, and hands the file to ContentService with transmitListener, whose success and
 * failure callbacks post feedback through responseResult. The status flags, handler and msg_id are
 * shared by these steps, and the file path and msg_id persist in preferences across restarts.
 */
package com.nd.ui.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.contentService.ContentService;
import com.nd.contentService.ContentServiceException;
import com.nd.contentService.ContentServiceExceptionListener;
import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.io.FileHelper;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.log.ConfigureLog4J;
import com.nd.ui.networkutils.SharePrefHelp;
import com.nd.ui.processor.CsFeedBackInfo;
import com.nd.ui.processor.CsInfo;
import com.nd.ui.processor.CsSession;
import com.nd.ui.processor.command.CsFbCommand;
import com.nd.ui.processor.command.CsSessionCommand;
import com.nd.ui.processor.dao.CsSessionRequestsDao;

import java.io.File;
import java.io.IOException;

public enum UpLoadLogService {

    /**
     * The single enum constant gives one process-wide instance, so the flags survive between
     * separate checkUpLoad and doUpLoadFile calls.
     */
    instance;

    private static final String TAG = "UpLoadLogService";
    
    /**
     * True from the start of an upload until a success, failure or exception path clears it;
     * checkUpLoad treats it as busy.
     */
    private boolean mIsRunning = false;
    /**
     * True while the feedback command from responseResult is in flight, so checkUpLoad does not
     * start another upload meanwhile.
     */
    private boolean mReponseIsRunning = false;
    /**
     * Receives the numeric status messages; replaced by each doUpLoadFile or checkUpLoad call and
     * cleared by clearHandler.
     */
    private Handler mHandler;
    /**
     * Set by upLoadingFile and read by genCsInfo to decide whether to send the stored msg_id when
     * resuming.
     */
    private boolean mUserOld = false;
    
    /**
     * Message id from the session response, echoed back to the server in the feedback so it can
     * match the result.
     */
    private String msg_id ;
    private ContentServiceTransmitListener transmitListener = new ContentServiceTransmitListener() {
        /**
         * 上传进度回调,不做处理
         */
        @Override
        public void onProgressed(String remoteUrl, long length, long total) {
        }

        /**
         * 上传成功,通知服务端并清除记录
         */
        @Override
        public void onSuccess(String remoteUrl, String dentry_id, String md5) {
            // Feedback is posted before the preferences are cleared, and it reads the field
            // msg_id, not the stored one.
            responseResult(true,"success",dentry_id);
            removeLogFilePath();
            mIsRunning = false;
        }
        
        @Override
        public void onFail(String uploadId, String reason, int statusCode) {
            Logger.e(TAG, "ContentService onFail:" + reason);
            // An empty reason is replaced so the feedback always carries a message.
            if(TextUtils.isEmpty(reason)){
                reason = "up cs Fail";
            }
            responseResult(false,reason, null);
            mIsRunning = false;
            // Message 3 is what every failure path in this class sends to the handler.
            if (mHandler != null) 
                mHandler.sendEmptyMessage(3);
        }
        
        @Override
        public boolean isCancelled(String inParam) {
            Logger.e(TAG, "ContentService Cancelled:");
            // A log upload is never cancelled: the upload goes on and its state is left as it is.
            return false;
        }
        
        /**
         * 重新获取session
         * Session expired refresh.
         */
        @Override
        public void onRefreshSession(ContentServiceUploadEntity uploadEntity) throws ResourceException {
            // Refills the same entity in place with a new session, path and file name.
            getSession(uploadEntity);
        }
    };

    /**
     * Builds the feedback from the outcome, reason and current msg_id; dentry_id is set only when
     * given, which happens on success. Both callbacks clear the busy flag and pass the original
     * outcome on, so message 4 follows a successful upload whether or not the feedback post
     * succeeds.
     */
    private void responseResult(boolean sucess,String reason,String dentry_id){
        mReponseIsRunning = true;
        CsFeedBackInfo csFeedBackInfo = new CsFeedBackInfo();
        csFeedBackInfo.success = sucess;
        csFeedBackInfo.msg = reason ;
        csFeedBackInfo.msg_id = msg_id;
        if(dentry_id!=null){
            csFeedBackInfo.dentry_id = dentry_id;
        }
        CsFbCommand csFbCommand = new CsFbCommand(csFeedBackInfo);
        csFbCommand.post(new CommandCallback<CsFeedBackInfo>() {
            @Override
            public void onSuccess(CsFeedBackInfo e) {
                mReponseIsRunning = false;
                showToastSucess(sucess);
                Log.e(TAG,"responseResult onSuccess");
            }

            @Override
            public void onFail(Exception e) {
                mReponseIsRunning = false;
                showToastSucess(sucess);
                Logger.e(TAG,"responseResult onFail");
            }
        });
    }
    
    private void showToastSucess(boolean show){
        if(show && mHandler!=null){
            mHandler.sendEmptyMessage(4);
        }
    }
    /**
     * With useOld the stored path is used, which may be null or deleted; otherwise getMAFLogFile
     * builds a new zip and overwrites the stored path. The busy flag is set first, and
     * upLoadingFile clears it again if there is no file.
     */
    public void doUpLoadFile(Handler handler,boolean useOld) {
        mHandler = handler;
        mIsRunning = true;
        Log.e("xxxxx", "mIsRunning is true");
        File upLoadFile ;
        if(useOld){
            upLoadFile = getFileByLogFilePath();
        }else{
            upLoadFile = getMAFLogFile();
        }        
        upLoadingFile(upLoadFile,useOld);
    }
    


    public void checkUpLoad(Handler handler){
        Log.e("xxxxx", "checkUpLoad");
        mHandler = handler;
        File upLoadFile = getFileByLogFilePath();
        // Busy if an upload is marked running, ContentService still reports the stored file as
        // uploading, or feedback is pending.
        if (mIsRunning||(upLoadFile!=null&&upLoadFile.exists() && ContentService.instance.isUploading(upLoadFile.getAbsolutePath()))||mReponseIsRunning) {
            if (mHandler != null) 
                mHandler.sendEmptyMessage(2);
            Log.e("xxxxx", "UpLoading now");
        } else {
            // An unfinished upload is not restarted here; message 5 lets the caller decide, and
            // its choice returns through doUpLoadFile.
            if(upLoadFile!=null&&upLoadFile.exists()){//有未完成上传记录,让用户选择是否继续
                mReponseIsRunning = false;
                mHandler.sendEmptyMessage(5);
            }else{
                Log.e("xxxxx", "UpLoad Log");
                mHandler.sendEmptyMessage(2);
                mIsRunning = true;
                // This branch runs only when no stored file exists, so stale keys are removed and
                // a new zip is built before uploading.
                if(upLoadFile==null||!upLoadFile.exists()){//相关的文件不存在,重新生成
                    removeLogFilePath();
                    upLoadFile = getMAFLogFile();
                }
                upLoadingFile(upLoadFile,false);
            }
        }
    }
    
    private void upLoadingFile(final File upLoadFile,boolean useOld) {
        Log.e("xxxxx", "begin UpLoad Log");
        // With no file, both stored keys are removed and failure is reported, so the next check
        // starts from scratch.
        boolean isFileExist = upLoadFile != null && upLoadFile.exists();
        if (isFileExist) {
            // Must be set before genCsInfo runs, because genCsInfo reads it to choose whether to
            // include the stored msg_id.
            mUserOld = useOld;
            CsInfo csInfo = genCsInfo();
            CsSessionCommand csSessionCommand = new CsSessionCommand(csInfo);
            csSessionCommand.post(new CommandCallback<CsSession>() {
                @Override
                public void onSuccess(CsSession e) {
                    Log.e("xxxxx", "getSessionSuccess");
                    // A null session counts as a failure: no upload starts and message 3 is sent.
                    if(e==null){
                        mIsRunning = false;
                        if (mHandler != null) 
                            mHandler.sendEmptyMessage(3);
                    }else{
                        // Upload log file to CS
                        ContentServiceUploadEntity entity = new ContentServiceUploadEntity();
                        // The file, session, path and file name come from this session response;
                        // onRefreshSession later replaces them if the session expires.
                        entity.uploadType = 0;
                        entity.file = upLoadFile;
                        entity.session = e.getSession();
                        entity.path = e.getPath();
                        entity.fileName = e.getFile_name();
                        //保存msg_id后,以便续传完成之后,告诉服务端
                        msg_id = e.getMsg_id();
                        // Persisted so that a resume after a restart sends the same msg_id through
                        // genCsInfo.
                        savePrefMsgId(msg_id);
                        try {
                            // Results arrive through transmitListener; the exception listener only
                            // resets the flag and sends message 3, without posting feedback.
                            ContentService.instance.doUpload(AppFactory.instance().getApplicationContext(), entity, transmitListener, new ContentServiceExceptionListener() {
                                @Override
                                public void onException(String remoteUrl, String localFilePath, boolean isDownFile, Exception e) {
                                    e.printStackTrace();
                                    mIsRunning = false;
                                    if (mHandler != null) 
                                        mHandler.sendEmptyMessage(3);
                                    Logger.e(TAG, "ContentServiceExceptionListener onException : " + 
                                            "remoteUrl = " + remoteUrl + ", localFilePath = " + localFilePath + ", isDownFile = " + isDownFile + ", e = " + e.toString());
                                }
                            });
                        } catch (ContentServiceException e1) {
                            e1.printStackTrace();
                            Logger.e(TAG, "ContentServiceException upLogFail");
                            if (mHandler != null) 
                                mHandler.sendEmptyMessage(3);
                            mIsRunning = false;
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Logger.e(TAG, "getSessionFail");
                    if (mHandler != null) 
                        mHandler.sendEmptyMessage(3);
                    mIsRunning = false;
                }
            });
        } else {
            Log.e("xxxxx", "file is no exist");
            removeLogFilePath();
            mIsRunning = false;
            if (mHandler != null) 
                mHandler.sendEmptyMessage(3);
        }
    }
    
    /**
     * 重新获取上传session
     */
    private void getSession(ContentServiceUploadEntity uploadEntity) {
        // On DaoException the entity is left without a session, so the upload fails and reports it.
        CsInfo csInfo = genCsInfo();
        // Runs synchronously through the DAO, unlike the command used in upLoadingFile, since the
        // refresh callback must fill the entity before it returns.
        CsSession csSession = null;
        try {
            csSession = new CsSessionRequestsDao().post(csInfo, null, CsSession.class);
        } catch (DaoException e) {
            e.printStackTrace();
            return;
        }
        // A null entity gets a new one, but that object is local, so the caller's entity keeps its
        // old session.
        if (uploadEntity == null)
            uploadEntity = new ContentServiceUploadEntity();
        uploadEntity.uploadType = 0;
        uploadEntity.session = csSession.getSession();
        uploadEntity.path = csSession.getPath();
        uploadEntity.fileName = csSession.getFile_name();
    }

    /**
     * Collects device model, device id, active network type name if any network is up, the app's
     * versionName as os_ver, and the platform name. When resuming it also loads the stored msg_id
     * into the field and the request, so feedback uses the same id.
     */
    private CsInfo genCsInfo() {
        CsInfo csInfo = new CsInfo();
        csInfo.model = Build.MODEL;
        TelephonyManager tm = (TelephonyManager) AppFactory.instance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        csInfo.imei = imei;
        ConnectivityManager connectivitymanager = (ConnectivityManager) AppFactory.instance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo!=null){
            csInfo.network_type = networkinfo.getTypeName();
        }
        try {
            String pkgname = AppFactory.instance().getApplicationContext().getPackageName();
            PackageInfo info = AppFactory.instance().getApplicationContext().getPackageManager().getPackageInfo(pkgname, PackageManager.GET_CONFIGURATIONS);  
            csInfo.os_ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        csInfo.platform_type = "android";
        if(mUserOld){
            msg_id = getPrefMsgId();
            csInfo.msg_id = msg_id;
        }
        return csInfo;
    }

    private File getMAFLogFile() {
        // The zip is gathered in a fixed folder under external storage, created on first use.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File backLogDir = new File(sdCardDir, "smartcanTestBackuplog");
        if (!backLogDir.exists()) {
            backLogDir.mkdirs();
        }
        File dir = backLogDir;
        FileHelper.deleteDir(dir,false);
        try {
            // Moves the Log4J backup logs into the folder; on IOException the folder is still
            // scanned, so an older zip may be found.
            ConfigureLog4J.getInstance().moveBackupLogs(backLogDir.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "gen mafLog IOException");
        }
        File[] files = backLogDir.listFiles();
        // listFiles returns null if the folder cannot be read, which gives no file; otherwise the
        // first ".zip" entry is used and its path is saved for resuming.
        if (files == null)
            return null;
        for (File file : files) {
            // Matches ".zip" anywhere in the name and takes the first match in listFiles order,
            // which is not sorted.
            if (file!= null && file.getName().contains(".zip")) {
                Log.v(TAG, "gen mafLog success");
                saveLogFilePath(file.getAbsolutePath());
                return file;
            }
        }
        return null;
    }
    
    /**
     * Stored under the key up_log_path; getFileByLogFilePath reads it back to find the file to
     * resume.
     */
    private void saveLogFilePath(String path) {
        SharePrefHelp.saveString(AppFactory.instance().getApplicationContext(), "up_log_path", path);
    }
    
    /**
     * Removes both resume keys together so a stale msg_id is never paired with a new file.
     */
    private void removeLogFilePath() {
        SharePrefHelp.removeKey(AppFactory.instance().getApplicationContext(), "up_log_path");
        SharePrefHelp.removeKey(AppFactory.instance().getApplicationContext(), "up_msg_id");
    }
    
    /**
     * Returns a File even when it no longer exists; callers check exists before using it.
     */
    private File getFileByLogFilePath() {
        String logPath = SharePrefHelp.getString(AppFactory.instance().getApplicationContext(), "up_log_path", null);
        File file = null;
        if (logPath != null) {
             file = new File(logPath);
        }
        return file;
    }
    
    private void savePrefMsgId(String msg_id) {
        SharePrefHelp.saveString(AppFactory.instance().getApplicationContext(), "up_msg_id", msg_id);
    }
    
    private String getPrefMsgId() {
        String msg_id = SharePrefHelp.getString(AppFactory.instance().getApplicationContext(), "up_msg_id", null);
        return msg_id;
    }
    
    /**
     * Later callbacks skip their null-checked messages until a handler is passed in again.
     */
    public void clearHandler() {
        mHandler = null;
    }
}
