/*
 * Runs comment-service calls for an activity. The task code selects listing, posting or deleting a
 * comment, and params is read positionally by the matching helper. Each helper returns the service
 * result or, on DaoException, the exception itself. Other exceptions reach doInBackground, which
 * prints them and returns null. Listing and posting both use the business type "ACTIVITY".
 */
package com.nd.sdf.activityui.business.task;

import android.content.Context;
import android.util.Log;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseTask;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.IActProcessView4Task;
import com.nd.sdf.activityui.business.model.ActCommentListWrapper;
import com.nd.smartcan.frame.exception.DaoException;

public class ActCommentProcessTask extends ActBaseTask{
    public static final String TAG = ActCommentProcessTask.class.getSimpleName();

    // 获取评论列表
    public final static int TASK_CODE_GET_COMMENT = 18;
    // 发表评论
    public final static int TASK_CODE_SEND_COMMENT = 19;
    // 删除评论
    public final static int TASK_CODE_DELETE_COMMENT = 20;

    /**
     * getCommentList uses these defaults when the caller does not pass both a max id and a page
     * size: Long.MAX_VALUE as the max id and a page size of 5.
     */
    public static final long PARAM_CONST_DEFAULT_ID = Long.MAX_VALUE;
    public static final int PARAM_CONST_DEFAULT_SIZE = 5;


    public ActCommentProcessTask(Context ctx, IActProcessView4Task pv4t, int code, ActCallStyle actCallStyle, ActAsyncTaskCallback cb) {
        super(ctx, pv4t, code, actCallStyle, cb);
    }

    @Override
    protected String getSubTag() {
        return TAG;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        try {
            switch (mCode) {
                case TASK_CODE_GET_COMMENT: {
                    result = getCommentList(params);
                    break;
                }
                case TASK_CODE_SEND_COMMENT: {
                    result = createComment(params);
                    break;
                }
                case TASK_CODE_DELETE_COMMENT: {
                    result = deleteComment(params);
                    break;
                }
                default: {
                    Log.v(TAG,"your task code is undefined!");
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Because the return sits in finally, any exception a helper did not catch turns into
            // a null result.
            return result;
        }
    }

    /**
     * 删除评论
     * @param params
     * @return
     */
    private Object deleteComment(Object[] params) {
        try {
            // params[0] must be the CmtIrtComment to delete; only its id is sent.
            CmtIrtComment comment = (CmtIrtComment)params[0];
            Object result = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().deleteComment(comment.getId());
            return result;
        } catch (DaoException e) {
            e.printStackTrace();
            Log.e(TAG, "error : " + e.toString() );
            return e;
        }
    }

    /**
     * 获得评论列表
     * @param params
     * @return
     */
    private Object getCommentList(Object... params){
        try {
            String activityId = String.valueOf(params[0]);
            long maxId = PARAM_CONST_DEFAULT_ID;
            int size = PARAM_CONST_DEFAULT_SIZE;

            // The defaults are overridden only when exactly three params are given; with two
            // params the second is ignored. Values are parsed from their text, so 100L and "100"
            // parse the same, and non-numeric text throws NumberFormatException, which ends as
            // null.
            if(params.length == 3){
                maxId = Long.parseLong(String.valueOf(params[1]));
                size = Integer.parseInt(String.valueOf(params[2]));
            }

            String bizType = "ACTIVITY";
            boolean isGetAll = false;
            // The raw list from the service is wrapped in ActCommentListWrapper, and isGetAll is
            // passed as false every time.
            ActCommentListWrapper commentWrapper = new ActCommentListWrapper(CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().getCommentList(bizType, activityId, maxId, size, isGetAll));
            return commentWrapper;
        } catch (DaoException e) {
            e.printStackTrace();
            Log.e(TAG, "error : " + e.toString() );
            return e;
        }

    }

    /**
     * 发表评论
     * @param params
     * @return
     */
    private Object createComment(Object... params){
        try {
            // Expected params are uid, activity id and comment text. The uid text must parse as a
            // long, otherwise NumberFormatException ends the task with null.
            String uid = String.valueOf(params[0]);
            String activityId = String.valueOf(params[1]);
            String content = String.valueOf(params[2]);

            CmtIrtPostComment comment = new CmtIrtPostComment();
            comment.setObjectId(activityId);
            comment.setContent(content);
            comment.setBizType("ACTIVITY");
            comment.setObjectType("OBJECT");
            // The uid param fills the object uid field of the posted comment.
            comment.setObjectUid(Long.parseLong(uid));
            comment.setClientType("Android");

            CmtIrtComment irtComment = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().createComment(comment);
            return irtComment;
        } catch (DaoException e) {
            e.printStackTrace();
            Log.e(TAG, "error : " + e.toString() );
            return e;
        }

    }
}
