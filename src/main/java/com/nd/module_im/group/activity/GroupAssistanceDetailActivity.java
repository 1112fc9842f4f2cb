/*
 * Shows one group assistant entry, either a request to join a group or an invitation to one, and
 * lets the user approve or deny it. The entry arrives as a Parcelable extra and is kept in
 * mRelatedGroup. initComponentValue draws it and runs again whenever a name or the entry itself
 * changes. Clicks go to GroupAssistanceDetailPresenter, which calls back through the View methods
 * to show or clear a loading dialog, toast, or finish. While the activity exists it is registered
 * with the IM group manager as an IRelatedGroupObserver, so updates and deletions of the same
 * group refresh or close the screen.
 */
package com.nd.module_im.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.group.presenter.GroupAssistanceDetailPresenter;
import com.nd.module_im.group.presenter.impl.GroupAssistanceDetailPresenterImpl;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.IRelatedGroupObserver;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 群助手-群消息详情/群验证详情
 */
public class GroupAssistanceDetailActivity extends BaseHeaderActivity implements GroupAssistanceDetailPresenter.View, View.OnClickListener, NameCache.INameChangerListener, IRelatedGroupObserver {
    /**
     * Extra key under which start stores the RelatedGroup and onCreate reads it back.
     */
    public static final String KEY_RELATED_GROUP = "key_related_group";

    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvAction;
    private TextView mTvNote;
    private Button mBtnDeny;
    private Button mBtnApprove;

    private GroupAssistanceDetailPresenter mPresenter;
    private CustomLoadingDialog mLoadingDialog;

    /**
     * The entry on display. It is non-null after onCreate and is replaced when the observer
     * reports a change to the same group.
     */
    private RelatedGroup mRelatedGroup;

    public static void start(Context context, RelatedGroup pRelatedGroup) {
        // Both arguments are required. A null one fails here instead of opening a screen with no
        // entry.
        if (context == null || pRelatedGroup == null) {
            throw new IllegalArgumentException();
        }
        Intent starter = new Intent(context, GroupAssistanceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RELATED_GROUP, pRelatedGroup);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_group_assistance_detail);
        // A missing intent or extras bundle leaves mRelatedGroup null, and the next check turns
        // that into an IllegalArgumentException.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mRelatedGroup = getIntent().getExtras().getParcelable(KEY_RELATED_GROUP);
        }
        if(mRelatedGroup == null) {
            throw new IllegalArgumentException();
        }
        initComponent();
        initComponentValue();
        initEvent();

        // The presenter is built after the views are initialised and the observer is registered
        // last. The observer callbacks and onClick all use mRelatedGroup, and onClick also uses
        // mPresenter.
        mPresenter = new GroupAssistanceDetailPresenterImpl(this, mRelatedGroup);
        _IMManager.instance.getMyGroups().addIRelatedGroupObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told first and then released. The observer is removed so the group
        // manager stops calling back into a destroyed activity.
        if (mPresenter != null) {
            mPresenter.onActivityDestroy();
            mPresenter = null;
        }
        _IMManager.instance.getMyGroups().removeIRelatedGroupObserver(this);
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        mIvHeaderBack.setVisibility(View.VISIBLE);

        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAction = (TextView) findViewById(R.id.tv_action);
        mTvNote = (TextView) findViewById(R.id.tv_note);
        mBtnDeny = (Button) findViewById(R.id.btn_deny);
        mBtnApprove = (Button) findViewById(R.id.btn_approve);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        setTitle(getString(R.string.chat_group_assistance_detail));

        // Avatar and name are those of the operator, the user behind the request or invitation.
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, mRelatedGroup.getOperator(), mIvAvatar, true);
        mTvName.setText(NameCache.instance.getName(this, mRelatedGroup.getOperator()));
        // A null note becomes "", so the formatted note shows empty text instead of "null".
        String note = mRelatedGroup.getNote() == null?"":mRelatedGroup.getNote();
        mTvNote.setText(getString(R.string.chat_group_assistance_note, note));
        // JoinRequest puts the group name into a format string, while GroupInvited appends the
        // name to the label. Any other flag leaves the action text unchanged.
        if (mRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.JoinRequest) {
            //群验证消息
            mTvAction.setText(getString(R.string.chat_group_assistance_join_request, mRelatedGroup.getGroupName()));
        } else if (mRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.GroupInvited) {
            //群邀请消息
            mTvAction.setText(getString(R.string.chat_group_assistance_invite_to_join) + mRelatedGroup.getGroupName());
        }

        //非待处理状态隐藏拒绝同意操作
        if(mRelatedGroup.getRelatedGroupStatus() != RelatedGroupStatus.PENDING) {
            // The buttons are hidden for any status other than PENDING. This method only ever sets
            // them to GONE.
            mBtnDeny.setVisibility(View.GONE);
            mBtnApprove.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLlUser.setOnClickListener(this);
        mBtnApprove.setOnClickListener(this);
        mBtnDeny.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Views are matched by id. The user row opens the operator's home page, and the two
        // buttons call onApprove with true for approve and false for deny.
        if (id == mLlUser.getId()) {
            mPresenter.gotoUserHome();
        } else if (id == mBtnApprove.getId()) {
            //同意
            mPresenter.onApprove(true);
        } else if (id == mBtnDeny.getId()) {
            //拒绝
            mPresenter.onApprove(false);
        }
    }

    @Override
    public void onNameChanged(String id, String name) {
        // A redraw happens only when the changed id is this group's id, written as a decimal
        // string, or the operator's id. For example, group 1001 matches the id "1001".
        if(id.equals(String.valueOf(mRelatedGroup.getGroupId())) || id.equals(mRelatedGroup.getOperator())) {
            initComponentValue();
        }
    }

    //*********************** View Interface Method ***********************//

    @Override
    public Context getContext() {
        return GroupAssistanceDetailActivity.this;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public RelatedGroup getRelatedGroup() {
        return mRelatedGroup;
    }

    /**
     * Dismisses and drops any loading dialog, so calling it again, or when none is showing, does
     * nothing.
     */
    @Override
    public void clearPending() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void pending(String pHint, boolean pCancelable) {
        // Any earlier dialog is dismissed first, so only one loading dialog is on screen at a
        // time.
        clearPending();
        mLoadingDialog = new CustomLoadingDialog(this, pHint);
        mLoadingDialog.setCancelable(pCancelable);
        mLoadingDialog.show();
    }

    @Override
    public void toast(String pMessage) {
        Toast.makeText(this, pMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void pending(@StringRes int pHint, boolean pCancelable) {
        // The string-resource overloads resolve the text and pass it to the String versions.
        pending(getString(pHint), pCancelable);
    }

    @Override
    public void toast(@StringRes int pMessage) {
        toast(getString(pMessage));
    }

    //*********************** IRelatedGroupObserver ***********************//

    @Override
    public void onLoadListSuccess() {

    }

    @Override
    public void onLoadListFailed(Throwable e) {

    }

    @Override
    public void onRelatedGroupChange(RelatedGroup pRelatedGroup) {
        relatedGroupChange(pRelatedGroup);
    }

    @Override
    public void onDelete(long pGroupId) {
        // If the deleted group is the one on display, the user is told and the screen closes.
        // Deletions of other groups are ignored.
        if(pGroupId == mRelatedGroup.getGroupId()) {
            Toast.makeText(this, R.string.chat_group_assistance_related_group_be_deleted, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onAdd(RelatedGroup pRelatedGroup) {

    }

    @Override
    public void onAddAidRelatedGroup(RelatedGroup pRelatedGroup) {

    }

    @Override
    public void onAidRelatedGroupChange(RelatedGroup pRelatedGroup) {
        relatedGroupChange(pRelatedGroup);
    }

    /**
     * Shared by onRelatedGroupChange and onAidRelatedGroupChange. Updates for other group ids and
     * null updates are ignored.
     */
    private void relatedGroupChange(RelatedGroup pRelatedGroup) {
        if (pRelatedGroup != null && pRelatedGroup.getGroupId() == mRelatedGroup.getGroupId()) {
            // If the entry is still a join request or invitation, it replaces the current one and
            // the screen is redrawn, for example to hide the buttons once it is no longer PENDING.
            // Any other flag closes the screen.
            if (pRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.JoinRequest || pRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.GroupInvited) {
                mRelatedGroup = pRelatedGroup;
                initComponentValue();
            } else {
                finish();
            }
        }
    }
}
