/*
 * Builds a confirmation dialog for deleting one microblog; the constructor sets the message,
 * buttons and title, and the caller still creates and shows it. Confirm checks the network, then
 * runs a background task that calls the microblog service's delete. On success the task shows a
 * toast, broadcasts the deleted id and finishes the hosting Activity. Otherwise it shows an error
 * message built from the caught DaoException.
 */
package com.nd.android.homepage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.homepage.R;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.android.homepage.task.WbAsyncTask;
import com.nd.android.homepage.utils.common.NetWorkUtils;
import com.nd.android.homepage.utils.common.ToastUtils;
import com.nd.android.homepage.utils.weibo.BroadcastHelper;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.smartcan.frame.exception.DaoException;

public class DeleteTweetDialog extends AlertDialog.Builder{

    private Context mContext;
    private String mTweetId;
    /**
     * context must be an Activity, because a successful delete casts it in order to finish the
     * screen.
     */
    public DeleteTweetDialog(Context context, String tweetId) {
        super(context);
        this.mContext = context;
        this.mTweetId = tweetId;
        setDisplay();
        setListener();
        setTitle(R.string.weibo_delete_local_tweet);
    }

    public void setDisplay(){
        this.setMessage(R.string.weibo_sure_delete_tweet);
    }

    public void setListener(){
        DialogInterface.OnClickListener canceListener =  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        this.setNegativeButton(mContext.getResources().getString(R.string.weibo_cancel), canceListener);

        DialogInterface.OnClickListener sureListener =  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Without a network the dialog closes and no task starts.
                if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){
                    ToastUtils.display(R.string.weibo_net_warn_no_network);
                    dialog.dismiss();
                    return;
                }

                // The task keeps its own context and uses the outer mTweetId, so dismissing the
                // dialog right after does not affect it.
                WbAsyncTask.executeOnExecutor(new DeleteMyTweetTask(mContext));
                dialog.dismiss();
            }
        };
        this.setPositiveButton(mContext.getResources().getString(R.string.weibo_confirm), sureListener);

    }

    private class DeleteMyTweetTask extends WbAsyncTask<Void, Void, Boolean>{

        public DeleteMyTweetTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false unless the delete call returns without a DaoException; the exception is
            // stored in the base task's mDaoException for onPostExecute to report.
            boolean isDeleSucces = false;
            try {
                //删除微博
                MicroblogManager.INSTANCE.getMicroBlogService().deleteMicroblog(mTweetId);
                isDeleSucces = true;
            } catch (DaoException e) {
                e.printStackTrace();
                mDaoException = e;
            }
            return isDeleSucces;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
            if(result == true){
                ToastUtils.display(R.string.weibo_delete_succes);
                // The broadcast carries the deleted id and is sent before the Activity finishes.
                BroadcastHelper.sendDelMicroblogBroadcast(mContext, mTweetId);
                ((Activity)mContext).finish();
            }else{
                ToastUtils.display(mContext, ErrMsgHelper.getDaoExceptionErrMsg(mContext,mDaoException));
            }

            // Logged on both outcomes, with the begin time held by the base task.
            OptimizeUtil.log("删除微博", mBeginTime);
        }
    }

}
