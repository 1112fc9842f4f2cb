/*
 * Builds a confirmation dialog for deleting one microblog by id. Confirming checks connectivity
 * first, then runs a background task that deletes the post on the service and then its local
 * cache. On success it shows a toast, broadcasts the deletion and finishes the hosting activity.
 * The context passed in is used both for resources and as the Activity to finish, so it must be an
 * Activity.
 */
package com.nd.android.weiboui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.weiboui.R;
import com.nd.android.homepage.utils.homepage.ErrMsgHelper;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.OptimizeUtil;
import com.nd.android.weiboui.business.dao.MicroBlogInfoDao;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.BroadcastHelper;
import com.nd.android.weiboui.utils.NetWorkUtils;
import com.nd.android.weiboui.utils.ToastUtils;
import com.nd.smartcan.frame.exception.DaoException;

public class DeleteTweetDialog extends AlertDialog.Builder{
	private Context mContext;
	private String mTweetId;

    /**
     * The message, both buttons and the title are all set here, so callers only need to create and
     * show the builder.
     */
    public DeleteTweetDialog(Context context, String tweetId) {
        super(context);
        this.mContext = context;
        this.mTweetId = tweetId;

        this.setDisplay();
        this.setListener();

        this.setTitle(R.string.weibo_delete_local_tweet);
    }

    public void setDisplay() {
        this.setMessage(R.string.weibo_sure_delete_tweet);
    }

    public void setListener() {

        // 取消按钮监听
        this.setNegativeButton(mContext.getResources().getString(R.string.weibo_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // 删除按钮监听
        this.setPositiveButton(mContext.getResources().getString(R.string.weibo_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Without a network the task is never started, and the dialog just closes
                        // after the warning toast.
                        if (!NetWorkUtils.JudgeNetWorkStatus(mContext)){
                            ToastUtils.display(R.string.weibo_net_warn_no_network);
                            dialog.dismiss();
                            return;
                        }

                        WbAsyncTask.executeOnExecutor(new DeleteMyTweetTask(mContext));
                        dialog.dismiss();
                    }
                });
    }

    private class DeleteMyTweetTask extends WbAsyncTask<Void, Void, Boolean>{

        public DeleteMyTweetTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean flag;
            try {
            	// The cache row is removed only after the remote delete returns. A DaoException
            	// from that delete skips the cache delete and leaves flag false.
            	MicroblogManager.INSTANCE.getMicroBlogService().deleteMicroblog(mTweetId);
            	
    			// 删除数据库缓存
                MicroBlogInfoDao microBlogDao = new MicroBlogInfoDao(mContext);
                microBlogDao.deleteCache(mTweetId);
                flag = true;
            } catch (DaoException e) {
            	e.printStackTrace();
            	// Kept so onPostExecute can turn the failure into a readable message.
            	mDaoException = e;
                flag = false;
    		}

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            /**
             * 如果删除成功提示并且关闭当前的activity
             */
            if (result){
                // mContext is cast to Activity here, which is why the dialog must be built with an
                // Activity context. Other listeners learn of the removal through the broadcast
                // carrying the id.
                ToastUtils.display(R.string.weibo_delete_succes);
                // 发送删除广播
                BroadcastHelper.sendDelMicroblogBroadcast(mContext, mTweetId);
                ((Activity)mContext).finish();
            }else {
            	ToastUtils.display(mContext,
                        ErrMsgHelper.getDaoExceptionErrMsg(mContext, mDaoException));
            }
            OptimizeUtil.log("删除微博", mBeginTime);
        }

    }
}
