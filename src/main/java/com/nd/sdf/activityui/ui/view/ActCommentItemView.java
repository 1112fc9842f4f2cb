/*
 * Shows one comment row: the author's nickname or, failing that, the uid, plus the content, a
 * relative time, the avatar and a delete button shown only on the current user's own comments.
 * fillValue binds a comment and can be called again on the same view. The view registers with
 * EventBus when built and updates the name when a matching User event arrives later; onDestroy
 * must be called to unregister it. Avatar clicks open the author's page, and delete clicks go to
 * the listener set by setDeleteListener.
 */
package com.nd.sdf.activityui.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.sdf.activity.ActivitySdkFactory;
import com.nd.sdf.activityui.ActUICfg;
import com.nd.sdf.activityui.R;
import com.nd.sdf.activityui.common.util.ActCalendarUtil;
import com.nd.sdf.activityui.common.util.AppFacotryHelper;
import com.nd.sdf.activityui.ui.uiInterface.IDeleteCommentListener;
import com.nd.sdf.activityui.ui.utils.ActImageLoaderUtils;
import com.nd.smartcan.accountclient.core.User;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class ActCommentItemView extends RelativeLayout {

    /**上下文*/
    private Context mCtx;

    private ImageView headImg;

    private TextView nameText;

    private TextView contentText;

    private TextView timeText;

    private View dividerView;

    /**
     * Comment bound by the last fillValue call; both click handlers and the User event handler
     * read it.
     */
    private CmtIrtComment cmtIrtComment;

    private IDeleteCommentListener mDeleteListener;

    private Button mDelBtn;

    public ActCommentItemView(Context context) {
        super(context);

        mCtx = context;

        //注册当前对象到EventBus
        EventBus.getDefault().register(this);

        // The registration just above lasts until onDestroy; inflating with this view as root
        // attaches the layout children to it, so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.act_activity_comment_list_item, this);
        headImg = (ImageView) findViewById(R.id.iv_act_activity_comment_list_item);
        nameText = (TextView) findViewById(R.id.tv_act_activity_comment_list_item_name);
        contentText = (TextView) findViewById(R.id.tv_act_activity_comment_list_item_content);
        timeText = (TextView) findViewById(R.id.tv_act_activity_comment_list_item_time);
        dividerView = findViewById(R.id.tv_act_activity_comment_list_item_divider);
        mDelBtn = (Button) findViewById(R.id.btn_act_activity_delete_comment);
        mDelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless a comment is bound and a listener has been set.
                if (cmtIrtComment != null && mDeleteListener != null) {
                    mDeleteListener.onDeleteComment(cmtIrtComment);
                }
            }
        });
        initEvent();
    }

    private void initEvent() {
        headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cmtIrtComment != null) {
                    AppFacotryHelper.goPage4OnClickAvata(mCtx, "" + cmtIrtComment.getUid());
                }
            }
        });
    }

    public void setDeleteListener(IDeleteCommentListener listener) {
        this.mDeleteListener = listener;
    }

    /**
     * 填充赋值
     * @param position
     * @param total
     * @param comment
     */
    public void fillValue(int position, int total, CmtIrtComment comment) {
        cmtIrtComment = comment;
        if (cmtIrtComment != null) {
            // The name comes from the SDK's user lookup; if that gives no user or an empty
            // nickname, the uid is shown as text instead.
            User user = ActivitySdkFactory.getInstance().getUserById("" + cmtIrtComment.getUid());
            if (null != user && !TextUtils.isEmpty(user.getNickName())) {
                nameText.setText(user.getNickName());
            } else {
                nameText.setText("" + cmtIrtComment.getUid());
            }
            contentText.setText(cmtIrtComment.getContent());
            Date time = cmtIrtComment.getOpTime();
            // The time text is written only when the comment has a time.
            if (time != null) {
                timeText.setText(ActCalendarUtil.getFriendTime(mCtx, time.getTime()));
            }

            // The last row hides its divider: with total 5, position 4 hides it and positions 0 to
            // 3 show it.
            if (position == total - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            ActImageLoaderUtils.getInstance().getImageLoaderUtilInstance(mCtx , null).diplayAvatar(mCtx, headImg, cmtIrtComment.getUid());
            // The delete button shows only when the comment's uid equals the uid from ActUICfg.
            if (ActUICfg.getUid() == comment.getUid()) {//显示删除按钮
                mDelBtn.setVisibility(View.VISIBLE);
            }else {
                mDelBtn.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(User user) {//更新回调
        // Events for other uids are ignored; a matching event applies the same nickname-or-uid
        // rule as fillValue.
        if (user != null && user.getUid() == cmtIrtComment.getUid()) {
            if (null != user && !TextUtils.isEmpty(user.getNickName())) {
                nameText.setText(user.getNickName());
            } else {
                nameText.setText("" + cmtIrtComment.getUid());
            }

        }

    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        mCtx = null;
        headImg = null;
        nameText = null;
        contentText = null;
        timeText = null;
        dividerView = null;
        mDeleteListener = null;
        cmtIrtComment = null;
        // Unregistering releases EventBus's reference to this view; without it the view keeps
        // receiving User events.
        EventBus.getDefault().unregister(this);
    }

}
