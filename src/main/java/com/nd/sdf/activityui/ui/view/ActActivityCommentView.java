/*
 * Shows a short preview of an activity's comments, at most mIntShowCount rows, or a no-data text
 * when there are none. refresh and doGetCommentListTask start an ActCommentProcessTask with this
 * view as callback. processOnPostExecute receives the result, trims it and rebuilds the rows
 * through updateCommentListView. Each ActCommentItemView row sends delete requests back to
 * onDeleteComment, which confirms in a dialog and runs a delete task whose result triggers
 * refresh. setParam must run before refresh or a click, since both read mActivity and
 * mActivityDetail.
 */
package com.nd.sdf.activityui.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.base.ActAsyncTaskCallback;
import com.nd.sdf.activityui.base.ActBaseViewContainer;
import com.nd.sdf.activityui.base.ActCallStyle;
import com.nd.sdf.activityui.business.model.ActCommentListWrapper;
import com.nd.sdf.activityui.business.task.ActCommentProcessTask;
import com.nd.sdf.activityui.common.constant.ActExtraKey;
import com.nd.sdf.activityui.common.util.ActNetworkUtil;
import com.nd.sdf.activityui.ui.activity.ActCommentActivity;
import com.nd.sdf.activityui.ui.uiInterface.IDeleteCommentListener;

import java.util.ArrayList;
import java.util.List;

public class ActActivityCommentView extends ActBaseViewContainer implements View.OnClickListener, ActAsyncTaskCallback, IDeleteCommentListener {

    private RelativeLayout mLayoutTitle;
    private ImageView mIvMore;
    private LinearLayout mListView;
    private TextView mTvNoData;

    /**
     * Upper bound on shown comments; it is both the page size sent to the fetch task and the trim
     * limit in processOnPostExecute, so changing it changes both.
     */
    private int mIntShowCount = 2;
    /**
     * Set only by setParam; onClick uses it as the host that starts the full comment screen.
     */
    private Activity mActivity;
    /**
     * Source of the activity id for refresh and the extra passed to the full comment screen; while
     * null, refresh does nothing.
     */
    private ActivityModule mActivityDetail;

    /**
     * Rows currently attached to mListView, kept so each can be destroyed before it is replaced;
     * onDestroy sets this to null.
     */
    private List<ActCommentItemView> itemViews = new ArrayList<>();

    public ActActivityCommentView(Context context) {
        this(context, null);
    }

    public ActActivityCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before initComponent, because its findViewById lookups
        // depend on it.
        setContentView(R.layout.act_activity_comment_list_view);
        initComponent();
        initEvent();
    }

    public void setParam(Activity activity, ActivityModule activityDetail) {
        mActivity = activity;
        mActivityDetail = activityDetail;
    }
    
    /**
     * Reloads the preview for the current activity; also reached after a successful delete.
     */
    public void refresh() {
        if (null != mActivityDetail) {
            doGetCommentListTask(mActivityDetail.getActivityId());
        }
    }

    public void initComponent() {
        mLayoutTitle = (RelativeLayout) findViewById(R.id.act_view_layout_activity_comment);
        mIvMore = (ImageView) findViewById(R.id.iv_act_view_activity_comment_more);
        mListView = (LinearLayout) findViewById(R.id.act_lv_activity_comment_view);
        mTvNoData = (TextView) findViewById(R.id.act_tv_detail_comment_no_data);

        this.setHideContentWhenInitLoading(false);
    }

    public void initEvent() {
        mLayoutTitle.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
    }

    public void doGetCommentListTask(String id) {
        // When offline only a toast is shown, and the rows and visibility already on screen stay
        // unchanged.
        if (ActNetworkUtil.getNetWorkStatus(mCtx) == false) {
            Toast.makeText(mCtx, getResources().getString(R.string.act_str_network_exception),
                           Toast.LENGTH_SHORT).show();
        } else {
            // task code 18: fetch the comment list
            ActCommentProcessTask task = new ActCommentProcessTask(mCtx,
                                                                   this,
                                                                   ActCommentProcessTask.TASK_CODE_GET_COMMENT,
                                                                   ActCallStyle.CALL_STYLE_INIT,
                                                                   this);
            // Asks for at most mIntShowCount comments for the id; the outcome arrives in
            // processOnPostExecute under TASK_CODE_GET_COMMENT.
            task.doExecute(id, Long.MAX_VALUE, mIntShowCount);
        }
    }

    /**
     * With needClear true the old rows are destroyed and removed first; with false the new rows
     * are appended. A null list or container changes nothing. Each row gets its index and the
     * total, e.g. two comments give fillValue(0,2,…) and fillValue(1,2,…).
     */
    public void updateCommentListView(boolean needClear, List<CmtIrtComment> moduleList) {
        if (null != mListView && null != moduleList) {
            if (needClear) {
                for (ActCommentItemView itemView : itemViews) {
                    itemView.onDestroy();
                }
                itemViews.clear();
                mListView.removeAllViews();
            }

            int size = moduleList.size();
            for (int i = 0; i < size; i++) {
                CmtIrtComment c = moduleList.get(i);
                ActCommentItemView item = new ActCommentItemView(mCtx);
                item.fillValue(i,size,c);
                // Registers this view so a delete request from any row ends up in onDeleteComment.
                item.setDeleteListener(this);
                mListView.addView(item);
                itemViews.add(item);
            }
            // postInvalidate requests the redraw through the message queue rather than drawing
            // immediately.
            mListView.postInvalidate();

        }
    }

    /**
     * Handles both fetch and delete results. A non-empty item list is shown; a missing wrapper,
     * list or item list shows the no-data text instead. Any exception is printed and swallowed, so
     * a bad result leaves the view as it was at that point.
     */
    @Override
    public void processOnPostExecute(int taskCode, ActCallStyle actCallStyle, Object object) {
        try {
            // Hides the base container's own no-data tip; this view signals emptiness through
            // mTvNoData below.
            this.setNoDataTipsDisplay(View.GONE);
            if (taskCode == ActCommentProcessTask.TASK_CODE_GET_COMMENT) {
                if (null != object && object instanceof ActCommentListWrapper) {
                    if (((ActCommentListWrapper) object).getList() != null) {
                        List<CmtIrtComment> list = ((ActCommentListWrapper) object).getList().getItems();
                        if (null != list && list.size() > 0) {
                            // Example: five comments with mIntShowCount 2 go through subList(0, 2)
                            // and show the first two; one comment is shown as is.
                            if (list.size() <= mIntShowCount) {
                                updateCommentListView(true, list);
                            } else {
                                updateCommentListView(true, list.subList(0, mIntShowCount));
                            }

                            mTvNoData.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    } else {
                        mTvNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else if (taskCode == ActCommentProcessTask.TASK_CODE_DELETE_COMMENT) {
                // a comment was deleted: reload the list
                if (null != object && object instanceof CmtIrtComment) {
                    // Only a CmtIrtComment result counts as a successful delete and triggers a
                    // full reload; any other result leaves the rows as they are.
                    refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The title row and the more icon both open the full comment screen.
        if (R.id.act_view_layout_activity_comment == v.getId() ||
            R.id.iv_act_view_activity_comment_more == v.getId()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, ActCommentActivity.class);
            intent.putExtra("activity", mActivityDetail);
            // Started for result with REQ_CODE_CALL_COMMENT_LIST, so the outcome goes to the host
            // activity's onActivityResult, not to this view.
            mActivity.startActivityForResult(intent, ActExtraKey.RequestCode.REQ_CODE_CALL_COMMENT_LIST);
        }
    }

    /**
     * Destroys every row and drops the list so the rows can be released.
     */
    public void onDestroy(){
        if(null != itemViews){
            for (ActCommentItemView itemView : itemViews) {
                itemView.onDestroy();
            }
            itemViews.clear();
        }
        itemViews = null;
    }

    /**
     * A null comment is ignored; offline, a toast replaces the dialog. Otherwise a confirmation
     * dialog appears, and only its positive button starts the delete task, whose result comes back
     * to processOnPostExecute.
     */
    @Override
    public void onDeleteComment(final CmtIrtComment comment) {
        if(null != comment) {
            if (ActNetworkUtil.getNetWorkStatus(mCtx) == false) {
                Toast.makeText(mCtx, getResources().getString(R.string.act_str_network_exception), Toast.LENGTH_SHORT)
                    .show();
            } else {
                AlertDialog mSubmitDialog = new AlertDialog.Builder(mCtx).setTitle(R.string.act_str_activity_is_delete_comment)
                                                                         .setPositiveButton(R.string.act_str_common_dialog_tips_sure,
                                                                                            new DialogInterface.OnClickListener() {
                                                                                            
                                                                                                @Override
                                                                                                public void onClick(
                                                                                                                DialogInterface dialog,
                                                                                                                int which) {
                                                                                                    // task code 20: delete the comment
                                                                                                    ActCommentProcessTask task =
                                                                                                        new ActCommentProcessTask(mCtx,
                                                                                                                                  ActActivityCommentView.this,
                                                                                                                                  ActCommentProcessTask.TASK_CODE_DELETE_COMMENT,
                                                                                                                                  ActCallStyle.CALL_STYLE_SUBMIT,
                                                                                                                                  ActActivityCommentView.this);


                                                                                                    // comment is the final parameter captured from
                                                                                                    // onDeleteComment, so the dialog deletes exactly the
                                                                                                    // row that asked.
                                                                                                    task.doExecute(comment);
                                                                                                    dialog.dismiss();
                                                                                                }
                                                                                            })
                                                                         .setNegativeButton(R.string.act_str_common_dialog_tips_cancel,
                                                                                            new DialogInterface.OnClickListener() {

                                                                                                @Override
                                                                                                public void onClick(
                                                                                                                DialogInterface dialog,
                                                                                                                int which) {
                                                                                                    // Cancel only closes the dialog; no task runs and
                                                                                                    // the list is untouched.
                                                                                                    dialog.dismiss();
                                                                                                }
                                                                                            }).create();
                mSubmitDialog.show();
            }
        }
    }
}
