/*
 * Uploads one image file to the content service and blocks the calling thread until the upload
 * callback reports a file id. uploadImage first obtains a session shared by all instances. It
 * copies any non-GIF image into a scaled temp file, attaches the image's width and height as
 * metadata, and starts the upload with this object as listener. It then waits on oWait until
 * onSuccess or onFail sets isUploadFinish and notifies. onFail also clears the shared session, so
 * the next call fetches a new one.
 */
package com.nd.android.homepage.business.com;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.lib.Utils;
import com.nd.android.sdp.im.common.lib.exception.ScaleException;
import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.contentService.ContentService_Upload;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonSdCardUtils;

/**
 * 微博组件
 *
 */
public class MicroblogUploadCom implements ContentServiceTransmitListener {
    /**
     * The static session is shared by every instance and fetched at most once until onFail resets
     * it to null.
     */
    private static MicroblogImageSession mSessionInfo = null;
    private String mFid = "";
    private Object oWait = new Object();
    private boolean isUploadFinish = false;

    /**
     * 获取上传需要的session
     *
     * @return 用户的session
     * @throws DaoException 异常
     */
    public static MicroblogImageSession getImageSession() throws DaoException {
        // The session is fetched lazily from the user service; a null result or an empty session
        // string raises DaoException 400 instead of returning.
        if (mSessionInfo == null) {
            mSessionInfo = MicroblogServiceFactory.INSTANCE.getMicroblogUserService().getImageSession();
            if (mSessionInfo == null || TextUtils.isEmpty(mSessionInfo.getSession())) {
                throw new DaoException(400, "uploadSid is empty");
            }
        }
        return mSessionInfo;
    }

    /**
     * 获取上传的缓存路径
     *
     * @param context 上下文
     * @return 路径
     */
    private String getUploadTempDirPath(Context context) {
        String cacheDirParentPath;
        // The external cache dir is used only when the SD card check passes and Android returns a
        // non-null dir; otherwise the app's internal cache dir is used.
        if (CommonSdCardUtils.isSdCardExist() && context.getExternalCacheDir() != null) {
            cacheDirParentPath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDirParentPath = context.getCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(cacheDirParentPath)) {
            return null;
        }
        // A fixed "uploadTemp" subfolder keeps scaled copies apart from other cached files and is
        // created if it does not yet exist.
        cacheDirParentPath += "/uploadTemp";
        File cacheDir = new File(cacheDirParentPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 上传图片文件
     *
     * @param srcPath 需要上传文件的地址
     * @return 上传成功的id
     */
    public String uploadImage(String srcPath) throws DaoException {
        // Return values differ by failure: an empty path or a failed doUpload gives "", while a
        // missing temp dir or a scale failure gives null.
        if (TextUtils.isEmpty(srcPath)) {
            return "";
        }
        MicroblogImageSession imageSession = getImageSession();
        // Gif文件不要压缩
        File srcFile = new File(srcPath);
        // 是否为Gif 是：不需要删除
        boolean isGif = true;
        // The test is case-insensitive on the name's end, so "a.GIF" is uploaded untouched;
        // "a.jpg" is scaled into uploadTemp/a.jpg, and that copy is deleted after the upload.
        if (!srcFile.getName().toLowerCase().endsWith("gif")) {
            isGif = false;
            String cacheDirPath = getUploadTempDirPath(SdkManager.sharedManager().getApp());
            if (TextUtils.isEmpty(cacheDirPath)) {
                return null;
            }
            srcFile = new File(cacheDirPath + File.separator + srcFile.getName());
            if (!srcFile.exists()) {
                try {
                    srcFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // scaleImage writes the scaled image over the temp file; on ScaleException the
                // temp file is removed and null is returned.
                Utils.scaleImage(SdkManager.sharedManager().getApp(), srcPath, srcFile.getAbsolutePath());
            } catch (ScaleException e) {
                srcFile.delete();
                return null;
            }
        }
        ContentService_Upload contentService_Upload = new ContentService_Upload();
        ContentServiceUploadEntity uploadFileEntity = new ContentServiceUploadEntity();
        uploadFileEntity.fileName = srcFile.getName();
        uploadFileEntity.file = srcFile;
        uploadFileEntity.session = imageSession.getSession();
        uploadFileEntity.path = imageSession.getPath();
        // 获得图片的宽度与高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the dimensions without allocating
        // pixels; Android sets outWidth and outHeight to -1 if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.toString(), options);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("width", options.outWidth);
            jsonObject.put("height", options.outHeight);
            // 设置高度与宽度
            uploadFileEntity.metaJson = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Passing this as the listener is what routes the result back into onSuccess or
            // onFail, which fill mFid and wake the wait below.
            contentService_Upload.doUpload(SdkManager.sharedManager().getApp(), uploadFileEntity, this);
        } catch (Exception e) {
            e.printStackTrace();
            if (!isGif) {
                srcFile.delete();
            }
            return "";
        }
        // Blocks the calling thread until a callback arrives, so do not call this on the UI
        // thread. isUploadFinish is checked under the lock so a callback that already fired does not
        // leave the thread waiting.
        synchronized (oWait) {
            while (!isUploadFinish) {
                try {
                    oWait.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt the loop ends early, so mFid may still be "" and that is what
                    // gets returned.
                    break;
                }
            }
        }
        // Clearing the lock makes callbacks that arrive later skip their update, so each instance
        // serves a single upload.
        oWait = null;
        if (!isGif) {
            srcFile.delete();
        }
        return mFid;
    }

    @Override
    public boolean isCancelled(String key) {
        // Uploads are never reported as cancelled.
        return false;
    }

    @Override
    public void onFail(String key, String error, int status) {
        // The field is copied to a local so that the null check and the synchronized block use the
        // same object even if uploadImage clears oWait in between.
        Object lock = oWait;
        if (lock != null) {
            synchronized (lock) {
                mFid = "";
                // Dropping the shared session makes the next getImageSession fetch a new one after
                // any failed upload.
                mSessionInfo = null;
                isUploadFinish = true;
                lock.notify();
            }
        }
    }

    @Override
    public void onProgressed(String key, long loaded, long total) {
    }

    @Override
    public void onRefreshSession(ContentServiceUploadEntity contentServiceUploadEntity) throws ResourceException {
    }

    @Override
    public void onSuccess(String key, String fid, String url) {
        Object lock = oWait;
        if (lock != null) {
            synchronized (lock) {
                // The fid written here is read by uploadImage once the waiting thread wakes.
                mFid = fid;
                isUploadFinish = true;
                lock.notify();
            }
        }
    }
}
