/*
 * Uploads one image file for a microblog and blocks the caller until the upload finishes.
 * uploadImage gets a session from a static cache filled by getImageSession and copies and scales
 * non-GIF files into a temp folder in the cache directory. It then reads the image size and starts
 * ContentService_Upload with this object as its listener. onSuccess and onFail record the result
 * and wake the waiting thread through the oWait monitor; onFail also drops the cached session so
 * the next upload fetches a new one. The result is an array of the fid, width and height as
 * strings.
 */
package com.nd.android.weiboui.business.com;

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

public class MicroblogUploadCom implements ContentServiceTransmitListener {

    /**
     * Shared by all instances; null means the next getImageSession call asks the user service for
     * a session.
     */
    private static MicroblogImageSession mSessionInfo = null;
    private String mFid = "";
    /**
     * Monitor that uploadImage waits on and the callbacks notify; it is set to null after the
     * wait.
     */
    private Object oWait = new Object();
    private boolean isUploadFinish = false;

    public static MicroblogImageSession getImageSession() throws DaoException {
        // Fetched only while the cache is empty; a null session or an empty session string raises
        // DaoException with code 400 instead of returning.
        if (mSessionInfo == null) {
            mSessionInfo = MicroblogServiceFactory.INSTANCE
                    .getMicroblogUserService().getImageSession();
            if (mSessionInfo == null
                    || TextUtils.isEmpty(mSessionInfo.getSession())) {
                throw new DaoException(400, "uploadSid is empty");
            }
        }
        return mSessionInfo;
    }

    private String getUploadTempDirPath(Context context) {

        StringBuilder builder = new StringBuilder();
        // getExternalCacheDir可能为null,此时使用内部存储路径
        if (CommonSdCardUtils.isSdCardExist()
                && context.getExternalCacheDir() != null) {// 外部存储可用
            builder.append(context.getExternalCacheDir().getAbsolutePath());
        } else {
            builder.append(context.getCacheDir().getAbsolutePath());
        }

        String uploadTempDirPath = null;
        // The path gets an "uploadTemp" subfolder, created with any missing parents; the result is
        // null only when no cache path was found.
        if (!TextUtils.isEmpty(builder.toString())) {
            builder.append("/uploadTemp");
            File dir = new File(builder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            uploadTempDirPath = dir.getAbsolutePath();
        }

        return uploadTempDirPath;
    }

    public String[] uploadImage(String filePath) throws DaoException {

        // An empty path returns null before any session is fetched.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        MicroblogImageSession mSessionInfo = getImageSession();
        File fileInput = new File(filePath);
        Context context = SdkManager.sharedManager().getApp();

        boolean isOriginalImage = false;
        
        // Case-insensitive suffix test, e.g. "a.GIF" skips scaling, is uploaded as-is and is never
        // deleted; every other file is scaled into a temp copy.
        if ( fileInput.getName().toLowerCase().endsWith("gif") == false ) {
        
            // 在缓存目录建立上传临时文件夹
            String uploadTempDirPath = getUploadTempDirPath(context);
            if (TextUtils.isEmpty(uploadTempDirPath)) {
                return null;
            }
    
            // 拷贝图片到临时上传文件，并且缩放
            File fileOutput = new File(uploadTempDirPath + File.separator + fileInput.getName());
            // The temp copy is named after the input file; a failure to create it is only logged
            // and scaleImage still runs.
            if (fileOutput.exists() == false) {
                try {
                    fileOutput.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    
            try {
                Utils.scaleImage(context, filePath, fileOutput.getAbsolutePath());
            } catch (ScaleException e) {
                // A scale failure removes the temp copy and gives null.
                fileOutput.delete();
                return null;
            }
    
            // From here on the scaled copy is what gets measured, uploaded and later deleted.
            fileInput = fileOutput;
        }else {
            isOriginalImage = true;
        }

        // 初始化图片上传组件
        ContentService_Upload upload = new ContentService_Upload();
        ContentServiceUploadEntity fileInfo = new ContentServiceUploadEntity();
        fileInfo.fileName = fileInput.getName();
        fileInfo.file = fileInput;
        fileInfo.session = mSessionInfo.getSession();
        fileInfo.path = mSessionInfo.getPath();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated; outWidth and outHeight feed the
        // meta JSON and the returned array.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileInput.toString(), opt);

        // 设置图片的Meta信息
        String[] outWidthAndHeight = new String[3];
        // Index 0 is left for the fid and filled after the upload; 1 and 2 hold width and height
        // as strings, e.g. a 1280x720 image gives fid, "1280", "720".
        try {
            JSONObject metaInfo = new JSONObject();
            metaInfo.put("width", opt.outWidth);
            outWidthAndHeight[1] = String.valueOf(opt.outWidth);
            metaInfo.put("height", opt.outHeight);
            outWidthAndHeight[2] = String.valueOf(opt.outHeight);
            fileInfo.metaJson = metaInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 上传图片
        try {
            // doUpload reports back through onSuccess or onFail on this object; if it throws, the
            // temp copy is deleted and null is returned.
            upload.doUpload(context, fileInfo, this);
        } catch (Exception e) {
            e.printStackTrace();
            if (isOriginalImage == false) {
                fileInput.delete();
            }
            return null;
        }

        // 同步等待上传的结果
        synchronized (oWait) {
            try {
                // The loop keeps waiting until a callback sets isUploadFinish; an interrupt ends
                // the wait early and the method goes on with whatever mFid holds, initially the
                // empty string.
                while (!isUploadFinish) {
                    oWait.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // With the monitor cleared, any later callback skips notifying.
        oWait = null;
        // 删除临时上传文件
        if (isOriginalImage == false) {
            fileInput.delete();
        }

        // 拿到图片的Fid
        outWidthAndHeight[0] = mFid;
        return outWidthAndHeight;
    }

    @Override
    public boolean isCancelled(String key) {
        // Uploads started here are never reported as cancelled.
        return false;
    }

    @Override
    public void onSuccess(String key, String fid, String url) {
        // Copying oWait to a local keeps the null check and the lock on the same object even if
        // uploadImage clears the field meanwhile.
        Object lock = oWait;
        if (lock != null) {
            synchronized (lock) {
                isUploadFinish = true;
                mFid = fid;
                lock.notify();
            }
        }
    }

    @Override
    public void onFail(String key, String msg, int errorCode) {
        Object lock = oWait;
        if (lock != null) {
            synchronized (lock) {
                isUploadFinish = true;
                mFid = "";
                // Clearing the static session makes getImageSession fetch a new one on the next
                // upload, for every instance.
                mSessionInfo = null;
                lock.notify();
            }
        }
    }

    @Override
    public void onProgressed(String key, long totalSize, long finishSize) {
    }

    @Override
    public void onRefreshSession(ContentServiceUploadEntity entity)
            throws ResourceException {
    }

}
