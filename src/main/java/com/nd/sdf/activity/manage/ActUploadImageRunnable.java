/*
 * Runs one image upload on a worker thread and, through its default listener, turns upload
 * callbacks into user feedback. run hands the file and listener to the image service, and a
 * ResourceException from that call becomes onFail. On success, the listener registers the uploaded
 * image with the activity on a new thread, then shows a toast through mHandler and posts a Message
 * on EventBus. Failures and progress post Messages too, and both success and failure clear the
 * activity's entry in the ActGlobalVariable upload data.
 */
package com.nd.sdf.activity.manage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.contentService.ContentServiceTransmitListener;
import com.nd.contentService.ContentServiceUploadEntity;
import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activity.R;
import com.nd.sdf.activity.common.util.ToastUtil;
import com.nd.sdf.activity.common.variable.ActGlobalVariable;
import com.nd.sdf.activity.dao.http.user.ActUserHttpDao;
import com.nd.sdf.activity.module.images.ActActivityImageModule;
import com.nd.sdf.activity.module.user.ActCSession;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.restful.ResourceException;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 上传图片任务类
 *
 */
public class ActUploadImageRunnable implements Runnable {

    private Context mContext;
    private String mFilePath;
    private ContentServiceTransmitListener mListener;
    private String mActivity_id;

    public ActUploadImageRunnable(Context context, String activity_id, String filePath,ContentServiceTransmitListener listener){
        mContext=context;
        mFilePath=filePath;

        // Without a caller listener, UploadListener is used, bound to the raw activity_id
        // argument.
        if(listener==null){
            mListener=new UploadListener(activity_id);
        }else{
            mListener=listener;
        }

        // A null or empty activity_id leaves mActivity_id null, which getActivity_id then returns.
        if(!TextUtils.isEmpty(activity_id)) {
            mActivity_id = new String(activity_id);
        }

        Log.e("HYK", "======================================================================");
        Log.e("HYK", "ActUploadImageRunnable :  mActivity_id = " + mActivity_id);

    }

    @Override
    public void run() {
        try {

            // Only ResourceException is caught; the listener receives result code 0 and a message
            // that prefers the extra error info when present.
            ActivitySdkFactory.getInstance().getActImageService().upLoadImages(mContext,new File(mFilePath),mListener);

        } catch (ResourceException e) {
            e.printStackTrace();
            if (e.getExtraErrorInfo() != null) {
                Log.e("UploadImageRunnable", "upLoadImages error : " + e.getExtraErrorInfo().getMessage());
                mListener.onFail(mFilePath, e.getExtraErrorInfo().getMessage(),0);
            } else {
                Log.e("UploadImageRunnable", "upLoadImages error : " + e.toString());
                mListener.onFail(mFilePath, e.toString(),0);
            }
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getActivity_id() {
        return mActivity_id;
    }

    /**
     * Clears every reference, so the getters return null afterwards.
     */
    public void recycle() {

        mContext = null;

        mListener = null;

        mActivity_id = null;

        mFilePath = null;
    }

    /**
     * This is an inner, non-static class, so its callbacks reach the outer mHandler and mContext.
     */
    private class UploadListener implements ContentServiceTransmitListener {
        // 当前上传所属的活动Id
        private String mActId;

        public UploadListener(String actId) {
            super();
            mActId = actId;
        }


        @Override
        public void onSuccess(final String inParam, final String outParam, String md5){

            Log.e("HYK", "======================================================================");
            Log.e("HYK", "uploadListener onSuccess : inParam =" + inParam +  " , mActId = " + mActId);
            // The pending-upload entry is removed before registration, so a later registration
            // failure removes it a second time in onFail.
            ActGlobalVariable.getInstance().removeUploadData(mActId, inParam);

            // 在子线程中提交图片信息，成功后通知ui
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String filePath = inParam;
                    final ActActivityImageModule param = new ActActivityImageModule();
                    param.setActivity_id(mActId);
                    param.setImage_id(outParam);
                    // The uid is taken from the current account user and sent as a string.
                    param.setUid(String.valueOf(UCManager.getInstance().getCurrentUser().getUser().getUid()));

                    try {
                        ActActivityImageModule result = ActivitySdkFactory.getInstance().getActImageService().addActImage(ActActivityImageModule.class, param);

                        // Only a response with image id, activity id and uid all non-empty
                        // produces the toast and the event; otherwise nothing is reported.
                        if (!TextUtils.isEmpty(result.getImage_id()) && !TextUtils.isEmpty(result.getActivity_id()) && !TextUtils.isEmpty(result.getUid())) {

                            Message msg = new Message();
                            Bundle bundle = new Bundle();	//往Bundle中存放数据
                            bundle.putString("path", filePath);
                            bundle.putParcelable("activity", result);
                            msg.setData(bundle);
                            msg.what = 258;

                            // 发出通知注册相关的上传图片的事件
                            Message msgT = new Message();
                            msgT.what = 258;
                            mHandler.sendMessage(msgT);

                            EventBus.getDefault().post(msg);
                        }

                    } catch (ResourceException e) {
                        e.printStackTrace();
                        // Registration failures go through the same onFail path, which gives the
                        // failure toast and a 259 event.
                        UploadListener.this.onFail(filePath, e.toString(), 0);
                    }

                }
            }).start();

        }

        @Override
        public void onFail(final String inParam, final String reason, int result){


            Log.e("HYK", "======================================================================");
            Log.e("HYK", "uploadListener onFail : inParam =" + inParam +  " , mActId = " + mActId);
            // 通知显示信息
            Message msg = new Message();
            Bundle bundle = new Bundle();	//往Bundle中存放数据
            bundle.putString("path", inParam);
            bundle.putString("activity_id", mActId);
            bundle.putString("FAILED_MSG", reason);
            msg.setData(bundle);
            msg.what = 259;

            Message msgT = new Message();
            msgT.what = 259;
            mHandler.sendMessage(msgT);

            EventBus.getDefault().post(msg);

            ActGlobalVariable.getInstance().removeUploadData(mActId, inParam);
        }

        @Override
        public boolean isCancelled(String inParam) {
            // Uploads are never reported as cancelled.
            return false;
        }

        @Override
        public void onProgressed(final String inParam, final long cur, final long total) {


            Log.e("HYK", "======================================================================");
            Log.e("HYK", "uploadListener onFail : inParam =" + inParam +  " , mActId = " + mActId);
            // 通知ui上传进度
            Message msg = new Message();
            Bundle bundle = new Bundle();	//往Bundle中存放数据
            bundle.putString("path", inParam);
            bundle.putString("activity_id", mActId);
            bundle.putLong("PROGRESS", cur);
            bundle.putLong("TOTAL", total);
            msg.setData(bundle);
            // Progress events use what 257, carry cur as PROGRESS and total as TOTAL, and show no
            // toast.
            msg.what = 257;

            EventBus.getDefault().post(msg);

        }

        @Override
        public void onRefreshSession(ContentServiceUploadEntity uploadEntity) throws ResourceException {
            // Fills the entity from the cached session or a freshly fetched one; a failed fetch is
            // only logged and leaves the entity unchanged.
            ActCSession session = ActGlobalVariable.getInstance().getCSession();
            if (session == null || TextUtils.isEmpty(session.getSession())) {
                try {
                    session = new ActUserHttpDao().getSession();
                } catch (ResourceException e) {
                    e.printStackTrace();
                }
            }
            if (session != null) {
                uploadEntity.session = session.getSession();
                uploadEntity.path = session.getPath();
            }
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs this runnable, so construction
     * must happen on a thread with a Looper, such as the main thread; the toasts then run there.
     */
    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what)
                {
                    case 258://上传成功
                        ToastUtil.showSingleToast(mContext, Toast.LENGTH_SHORT, mContext.getString(R.string.act_str_img_upload_success));
                        break;

                    case 259://上传失败
                        ToastUtil.showSingleToast(mContext, Toast.LENGTH_SHORT, mContext.getString(R.string.act_str_img_upload_fail));
                        break;
                }
            } catch (Exception e) {
                // Any exception while showing the toast, such as one from a null mContext after
                // recycle, is only logged.
                e.printStackTrace();
            }
        }
    };

}
