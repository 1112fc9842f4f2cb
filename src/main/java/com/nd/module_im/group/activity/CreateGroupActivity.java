/*
 * Screen for creating a regular group from a name, an optional introduction and a join policy
 * picked by radio buttons. Tapping create trims and validates the fields, then creates the group
 * on an io thread behind a progress dialog. On success it opens the friend picker with the current
 * user preset and the add-member action, and when that picker returns the screen opens the new
 * group's chat and closes. The created group and form values are saved across recreation so the
 * return step still has the group id.
 */
package com.nd.module_im.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMActivity;
import com.nd.module_im.common.activity.SelectFriendsActivity;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.group.action.ActionForAddGroupMember;
import com.nd.module_im.group.exception.GroupExceptionUtil;

import java.util.ArrayList;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 创建群聊窗口
 * </p>
 */
public class CreateGroupActivity extends BaseIMActivity {

    private static final String TAG = "CreateGroupActivity";
    /**
     * Sentinel returned by validateInput when input passes; any other return value is an error
     * message shown in a toast.
     */
    private static final String VALIDATE_INPUT_TRUE = "validate_input_true"; // 校验输入成功
    // "创建群窗口"占位的组件
    private TextView mTvTitle;
    private Button mBtnBack;
    private ImageView mBtnCreateGroup;
    private EditText mEtGroupName;
    private EditText mEtGroupIntroduction;
    private RadioGroup mRgMemberValidate;
    private RadioButton mRbMemberValidateAllowedToJoinGroup;
    private RadioButton mRbMemberValidateNeedValidationToJoinTheGroup;
    private RadioButton mRbMemberValidateDoNotAllowAnyoneToJoinTheGroup;
    // 群实体类所需信息
    private String mGroupName;
    private String mGroupIntroduction;
    /**
     * Default policy, matching the radio button that the restore code checks first.
     */
    private GroupJoinRequestPolicy mGroupPrivacy = GroupJoinRequestPolicy.AUTOMATIC_GRANT;
    // 保存状态组件
    public static final String SKEY_CREATED_GROUP = "created_group";
    public static final String SKEY_GROUP_NAME = "group_name";
    public static final String SKEY_GROUP_INTRODUCTION = "group_introduction";
    public static final String SKEY_GROUP_PRIVACY = "group_privacy";
    /**
     * Created group, read again in onActivityResult; it is saved to the state bundle so it
     * survives recreation while the picker is open.
     */
    private Group pCreatedGroup;
    //请求码
    public static final int REQUEST_CODE_ADD_DISCUSSION_MEMBER = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_create_group);

        initView();
        initEvent();

        // Restores the form; keys skipped in onSaveInstanceState because they were empty come back
        // as null from getString.
        if (null != savedInstanceState) {
            mGroupName = "";
            mGroupIntroduction = "";
            mGroupPrivacy = GroupJoinRequestPolicy.AUTOMATIC_GRANT;

            pCreatedGroup = savedInstanceState.getParcelable(SKEY_CREATED_GROUP);
            mGroupName = savedInstanceState.getString(SKEY_GROUP_NAME);
            mGroupIntroduction = savedInstanceState.getString(SKEY_GROUP_INTRODUCTION);
            mGroupPrivacy = savedInstanceState.getParcelable(SKEY_GROUP_PRIVACY);

            mEtGroupName.setText(mGroupName);
            mEtGroupIntroduction.setText(mGroupIntroduction);
            // The allow-all button is checked first as the baseline, so only the other two
            // policies need a further check.
            mRgMemberValidate.check(R.id.member_validate_allowed_to_join_group);
            switch (mGroupPrivacy) {
                case AUTOMATIC_GRANT:
                    // 注: 因为把"MemberValidateAllowedToJoinGroup"设置为"默认选项"，故无需执行任何操作.
                    break;
                case MANUAL_GRANT:
                    mRgMemberValidate.check(R.id.member_validate_need_validation_to_join_the_group);
                    break;
                case AUTOMATIC_REJECT:
                    mRgMemberValidate.check(R.id.member_validate_do_not_allow_anyone_to_join_the_group);
                    break;
                default:
                    break;
            }
        }
    }

    // 初始化组件
    private void initView() {
        // "创建群窗口"占位的组件初始化
        mTvTitle = (TextView) findViewById(R.id.header_text_title);
        mTvTitle.setText(R.string.chat_create_group);
        mBtnBack = (Button) findViewById(R.id.header_btn_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnCreateGroup = (ImageView) findViewById(R.id.determine_bt_right);
        mEtGroupName = (EditText) findViewById(R.id.group_name);
        mEtGroupIntroduction = (EditText) findViewById(R.id.group_introduction);
        mRgMemberValidate = (RadioGroup) findViewById(R.id.member_validate);
        mRbMemberValidateAllowedToJoinGroup = (RadioButton) findViewById(R.id.member_validate_allowed_to_join_group);
        mRbMemberValidateNeedValidationToJoinTheGroup = (RadioButton) findViewById(R.id.member_validate_need_validation_to_join_the_group);
        mRbMemberValidateDoNotAllowAnyoneToJoinTheGroup = (RadioButton) findViewById(R.id.member_validate_do_not_allow_anyone_to_join_the_group);
    }

    private void initEvent() {
        mBtnCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty in validateInput.
                mGroupName = mEtGroupName.getText().toString().trim();
                mGroupIntroduction = mEtGroupIntroduction.getText().toString().trim();
                mGroupPrivacy = getGroupPrivacy();
                String validateResult = validateInput(mGroupName, mGroupIntroduction);
                if (validateResult.equals(VALIDATE_INPUT_TRUE)) {
                    Log.d(TAG, "群名称：" + mGroupName
                            + " 群介绍：" + mGroupIntroduction
                            + " 群策略：" + String.valueOf(mGroupPrivacy));
                    createGroup();
                } else {
                    Toast.makeText(CreateGroupActivity.this, validateResult, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void createGroup() {
        // The dialog is cancelable, so the user can close it while the request keeps running.
        final ProgressDialog createGroupProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.chat_create_group), getResources().getString(R.string.chat_creating_group), false, true);
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                try {
                    // Cleared first so that if createGroup throws, no earlier group is left in
                    // place.
                    pCreatedGroup = null;
                    pCreatedGroup = _IMManager.instance.getMyGroups().createGroup(mGroupName, mGroupIntroduction, mGroupPrivacy, 0);
                    // A null group or one with an empty name is treated as failure with the
                    // generic failed message.
                    if (pCreatedGroup == null || TextUtils.isEmpty(pCreatedGroup.getGroupName())) {
                        subscriber.onError(new Throwable(getString(R.string.chat_created_group_failed)));
                        return;
                    }
                    subscriber.onNext(pCreatedGroup.getGid());
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long groupId) {
                // RESULT_OK is set as soon as the group exists, before any members are added.
                CreateGroupActivity.this.setResult(RESULT_OK);
                createGroupProgressDialog.dismiss();
                Toast.makeText(CreateGroupActivity.this, getResources().getString(R.string.chat_created_group_successfully), Toast.LENGTH_SHORT).show();
                // 将本人uri加入到选择列表中，无法删除
                ArrayList<String> membersList = new ArrayList<>();
                membersList.add(IMGlobalVariable.getCurrentUri());
                // The group id and request code tie the picker's return to onActivityResult.
                SelectFriendsActivity.start(CreateGroupActivity.this, pCreatedGroup.getGid(), membersList, ActionForAddGroupMember.class, REQUEST_CODE_ADD_DISCUSSION_MEMBER);

            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                createGroupProgressDialog.dismiss();
                Toast.makeText(CreateGroupActivity.this, GroupExceptionUtil.getExceptionMessage(throwable, R
                        .string.chat_created_group_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only values that are set are written; empty name and introduction are skipped.
        if (null != pCreatedGroup) {
            outState.putParcelable(SKEY_CREATED_GROUP, pCreatedGroup);
        }
        if (null != mGroupName && mGroupName.length() > 0) {
            outState.putString(SKEY_GROUP_NAME, mGroupName);
        }
        if (null != mGroupIntroduction && mGroupIntroduction.length() > 0) {
            outState.putString(SKEY_GROUP_INTRODUCTION, mGroupIntroduction);
        }
        if (null != mGroupPrivacy) {
            outState.putParcelable(SKEY_GROUP_PRIVACY, mGroupPrivacy);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the picker, including cancel, leads into the chat, since the group
        // already exists by then.
        if (requestCode == REQUEST_CODE_ADD_DISCUSSION_MEMBER) {
            // 进入群
            ActivityUtil.goChatActivity(this, String.valueOf(pCreatedGroup.getGid()), "", "", true);
            finish();
        }
    }

    /**
     * Also writes mGroupPrivacy; if no button id matches, the previous value is returned
     * unchanged.
     */
    private GroupJoinRequestPolicy getGroupPrivacy() {
        int checkedRadioButtonId = mRgMemberValidate.getCheckedRadioButtonId();
        if (checkedRadioButtonId == mRbMemberValidateAllowedToJoinGroup.getId()) {
            mGroupPrivacy = GroupJoinRequestPolicy.AUTOMATIC_GRANT;
        } else if (checkedRadioButtonId == mRbMemberValidateNeedValidationToJoinTheGroup.getId()) {
            mGroupPrivacy = GroupJoinRequestPolicy.MANUAL_GRANT;
        } else if (checkedRadioButtonId == mRbMemberValidateDoNotAllowAnyoneToJoinTheGroup.getId()) {
            mGroupPrivacy = GroupJoinRequestPolicy.AUTOMATIC_REJECT;
        }
        return mGroupPrivacy;
    }

    /**
     * Only the name is checked; the introduction is accepted as is, including empty.
     */
    private String validateInput(String groupName, String groupIntroduction) {
        // 检验"群名称"
        // 1.不能为空
        boolean isEmptyGroupName = TextUtils.isEmpty(groupName);
        if (isEmptyGroupName) {
            return getResources().getString(R.string.chat_group_name_not_allow_be_empty);
        }

        return VALIDATE_INPUT_TRUE;
    }
}
