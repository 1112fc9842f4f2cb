/*
 * Shows an activity's comments in a pull-to-refresh list with time-line paging, and lets the user
 * post and delete comments. The host must call setParams with the activity id, because reload,
 * refresh and load-more all fetch with the stored id, while doGetCommentList itself uses the id it
 * is given. The view is its own task callback: fetch results go into the adapter, a posted comment
 * is put at the top, and a deleted comment is removed by id after the user confirms.
 * isPostedComment tells the caller whether a comment was posted or one of the first two was
 * deleted.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.base.ActOnReloadClickedListener;
import com.nd.sdf.activityui.base.widget.ActCustomPullToRefreshListView;
import com.nd.sdf.activityui.base.widget.pagination.ActTimeLineActPageInfo;
import com.nd.sdf.activityui.business.model.ActCommentListWrapper;
import com.nd.sdf.activityui.business.task.ActCommentProcessTask;
import com.nd.sdf.activityui.ui.adapter.ActCommentAdapter;
import com.nd.sdf.activityui.ui.fragment.ActCommentDialogFragment;
import com.nd.sdf.activityui.ui.uiInterface.IDeleteCommentListener;
import com.nd.sdf.activityui.util.ToastUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.List;

public class ActCommentListView extends ActBaseViewContainer implements ActAsyncTaskCallback, View.OnClickListener, ActCommentDialogFragment.OnMyDialogClickListener, ActCustomPullToRefreshListView.PullToActionListener, IDeleteCommentListener {

    public static final String TAG = ActCommentListView.class.getSimpleName();
    private ActCustomPullToRefreshListView mListView;
    private ActCommentAdapter mAdapter;
    /**
     * Only the fetch task is kept, so only fetches are blocked while one runs; send and delete
     * tasks are started without being stored.
     */
    private ActCommentProcessTask mCommentTask = null;
    private String mActivityId;

    /**评论内容对话框*/
    private ActCommentDialogFragment mDialogSend;

    private Button mBtnCreate;
    /**
     * Set by a successful send or by deleting the comment at position 0 or 1; nothing in this
     * class clears it except setPostedComment.
     */
    private boolean isPostedComment = false;//是否操作过评论

    public ActCommentListView(Context context) {
        this(context, null);
    }

    public ActCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.act_comment_list_view);
        // initComponent must come first, since initEvent and initComponentValue use the list and
        // button it looks up.
        initComponent();
        initEvent();
        initComponentValue();
    }

    /**
     * 传参
     * @param activityId
     */
    public void setParams(String activityId) {
        this.mActivityId = activityId;
    }

    private void initComponent() {
        mListView = (ActCustomPullToRefreshListView) findViewById(R.id.lv_act_comment_list_view);
        mBtnCreate = (Button) findViewById(R.id.btn_act_comment_list_create);
        setHideContentWhenInitLoading(true);
    }

    private void initComponentValue() {
        if (null == mAdapter) {
            // Built once with time-line page info, which doGetCommentList later reads for the
            // timeline id and page size.
            mAdapter = new ActCommentAdapter(mCtx, new ActTimeLineActPageInfo());
            mAdapter.setDeleteListener(this);
        }
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        setOnReloadClickListener(new ActOnReloadClickedListener() {
            @Override
            public void onReloadClicked() {
                doGetCommentList(ActCallStyle.CALL_STYLE_INIT, mActivityId);
            }
        });
        mBtnCreate.setOnClickListener(this);
        mListView.setPullToActionListerner(this);
        mListView.setActionMode(ActCustomPullToRefreshListView.ActionMode.BOTH);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hideErrorView();
        doGetCommentList(ActCallStyle.CALL_STYLE_REFLASH, mActivityId);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        hideErrorView();
        doGetCommentList(ActCallStyle.CALL_STYLE_LOADMORE, mActivityId);
    }

    /**
     * 通过activityId获取评论列表
     * @param callStyle
     * @param activityId
     */
    public void doGetCommentList(ActCallStyle callStyle, String activityId) {
        try {
            // A fetch already running makes this call return without setting the page style.
            if (null != mCommentTask && mCommentTask.isRunning())
                return;

            mListView.setPageCtrlAction(callStyle);

            // The timeline id depends on the call style and the current list, and the size comes
            // from the page info; the task gets them after the activity id, in that order.
            long timeLineId = ((ActTimeLineActPageInfo) mAdapter.getPageInfo()).getTimeLineId(callStyle, mAdapter.getList());
            int size = ((ActTimeLineActPageInfo) mAdapter.getPageInfo()).getSize();
            mCommentTask = new ActCommentProcessTask(mCtx, this, ActCommentProcessTask.TASK_CODE_GET_COMMENT, callStyle, this);
            mCommentTask.doExecute(new Object[]{activityId, timeLineId, size});
        } catch (Exception e) {
            // Any exception while preparing the request is printed and logged, and the caller gets
            // no signal of it.
            e.printStackTrace();
            LogUtil.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * @return the isPostedComment
     */
    public boolean isPostedComment() {
        return isPostedComment;
    }

    /**
     * @param isPostedComment the isPostedComment to set
     */
    public void setPostedComment(boolean isPostedComment) {
        this.isPostedComment = isPostedComment;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.btn_act_comment_list_create == viewId) {//评论
            mDialogSend = new ActCommentDialogFragment();
            mDialogSend.setListener(this);//添加到监听回调
            // The cast requires the view's context to be an Activity; the fragment is shown under
            // the tag "ActCommentDialogFragment".
            mDialogSend.show(((Activity) mCtx).getFragmentManager(), "ActCommentDialogFragment");
        }

    }

    @Override
    public void onClickSend(String content) {
        // Sends only after the dialog has been opened from this view; the arguments are the
        // current user's uid, the activity id and the text, and the second constructor argument is
        // null, unlike in the fetch task.
        if (null != mDialogSend) {
            //execute
            new ActCommentProcessTask(mCtx, null, ActCommentProcessTask.TASK_CODE_SEND_COMMENT, ActCallStyle.CALL_STYLE_NONE, this).doExecute(new Object[]{UCManager.getInstance().getCurrentUser().getUser().getUid(), mActivityId, content});
        }
    }

    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object result) {
        try {
            if (taskCode == ActCommentProcessTask.TASK_CODE_GET_COMMENT) {// 加载的话
                // A fetch result updates the adapter only when it is a wrapper holding a list; the
                // refresh or load-more state is ended either way.
                if (null != result && (result instanceof ActCommentListWrapper)
                        && ((ActCommentListWrapper) result).getList() != null) {
                    List<CmtIrtComment> list = ((ActCommentListWrapper) result).getList().getItems();
                    mAdapter.updateData(list);
                }
                if (actCallStyle == ActCallStyle.CALL_STYLE_REFLASH) {
                    mListView.onRefreshComplete();
                } else if (actCallStyle == ActCallStyle.CALL_STYLE_LOADMORE) {
                    mListView.onLoadMoreComplate();
                }

            } else if (taskCode == ActCommentProcessTask.TASK_CODE_SEND_COMMENT) {//评论保存
                if (null != result && result instanceof CmtIrtComment) {
                    // A saved comment hides the no-data tip, marks the view as posted and is
                    // inserted first, and the list is scrolled back to the top so it can be seen.
                    setNoDataTipsDisplay(View.GONE);
                    ToastUtil.showShortToast(mCtx, getResources().getString(R.string.act_str_comment_send_success));
                    setPostedComment(true);
                    addAndUpadteList((CmtIrtComment) result);
                    //滚动到顶部
                    mListView.scrollTo(0, 0);
                    mListView.getRefreshableView().setSelection(0);
                } else {
                    // Any result that is not a comment, including null, counts as a failed send.
                    ToastUtil.showShortToast(mCtx, getResources().getString(R.string.act_str_comment_send_fail));
                }
            }else if(taskCode  == ActCommentProcessTask.TASK_CODE_DELETE_COMMENT){//删除评论
                if(null != result && result instanceof CmtIrtComment){
                    CmtIrtComment comment = (CmtIrtComment)result;
                    // The id of the comment in the result selects the row to remove.
                    deleteComment(comment.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除评论
     * @param commentId
     */
    private void deleteComment(String commentId) {
        if(TextUtils.isEmpty(commentId) || null == mAdapter) return;
        List<CmtIrtComment> commentList = mAdapter.getList();
        if(null == commentList || commentList.isEmpty()) return;
        int pos = -1;
        // Linear search by id, so only the first match is removed; e.g. deleting the comment at
        // index 1 removes it and sets the posted flag, while index 5 only removes it.
        for(int i = 0 ; i < commentList.size(); i++){
            if(commentId.equals(commentList.get(i).getId())){//删除的评论
                pos = i;
                break;
            }
        }
        //remove
        if(pos >=0) {
            commentList.remove(pos);
            mAdapter.notifyDataSetChanged();
        }
        if(pos >=0 && pos < 2){
            setPostedComment(true);
        }
    }

    /**
     * 更新或者新增对象
     *
     * @param obj
     */
    private void addAndUpadteList(CmtIrtComment obj) {
        // Edits the list returned by the adapter in place and then notifies it, so index 0 becomes
        // the new comment.
        mAdapter.getList().add(0, obj);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 释放资源
     */
    public void destory() {
        // After this the adapter and list are null, so the fetch and update methods must not be
        // called again.
        mAdapter.destory();
        mAdapter = null;
        mListView = null;
    }

    @Override
    public void onDeleteComment(final CmtIrtComment comment) {
        if(null != comment){
            AlertDialog dlg = new AlertDialog.Builder(mCtx).setTitle(R.string.act_str_activity_is_delete_comment)
                    .setPositiveButton(R.string.act_str_common_dialog_tips_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only from the positive button; the comment object is the only
                            // argument, and the callback expects a comment back so it can remove
                            // the row by id.
                            new ActCommentProcessTask(mCtx, ActCommentListView.this, ActCommentProcessTask.TASK_CODE_DELETE_COMMENT, ActCallStyle.CALL_STYLE_SUBMIT, ActCommentListView.this).doExecute(new Object[]{comment});
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.act_str_common_dialog_tips_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dlg.show();
        }
    }
}
