/*
 * Shows the settings screen for a one-to-one chat and lets the user add or delete the contact as a
 * friend, add or remove them from the blacklist, clear the chat history, set a remark name, start
 * a discussion group, and open the web message history. onCreate reads the conversation and
 * contact from the intent, then builds the views, wires click handlers and SDK observers, and
 * fills in the current state. Friend and blacklist change callbacks are filtered to this contact
 * and then posted to mHandler, which refreshes the matching row. Adding a friend goes out to a
 * group picker and comes back through onActivityResult to an AddFriendPresenter, which reports
 * back through addFriendSuuccess or addFriendFail.
 */
package com.nd.module_im.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.activity.SelectFriendsActivity;
import com.nd.module_im.common.dialog.EditNameDialog;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.widget.NoDisturbView;
import com.nd.module_im.friend.activity.FriendGroupManagerActivity;
import com.nd.module_im.friend.presenter.IAddFriendPresenter;
import com.nd.module_im.friend.presenter.impl.AddFriendPresenter;
import com.nd.module_im.group.action.ActionForCreateDiscussion;
import com.nd.module_im.im.dialog.AddBlackListDialog2;
import com.nd.module_im.im.dialog.ClearChatRecorderDialog;
import com.nd.module_im.im.dialog.DelBlackListDialog;
import com.nd.module_im.im.dialog.DeletFriendDialog;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;

import java.util.ArrayList;

import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.sdk.HistoryMsgAddrUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.IBlackListChangedObserver;
import nd.sdp.android.im.sdk.friend.IFriendChangedObserver;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 单聊中点击聊天配置的界面
 */
public class FriendDetailActivity extends BaseHeaderActivity implements IAddFriendPresenter.View {

    /**
     * Intent extra keys read by initData; CONVERSATION_ID must be present, and FRIEND_ID is only
     * read when it is.
     */
    public static final String CONVERSATION_NAME = "CONVERSATION_NAME";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String FRIEND_ID = "FRIEND_ID";
    /**
     * Set only by initData; code after onCreate relies on it being non-null, because initData
     * returns false otherwise.
     */
    protected Conversation mConversation;
    protected String mContactId;
    protected String mContactName;
    /**
     * Request code passed to SelectFriendsActivity when the add icon is tapped.
     */
    public static final int REQUEST_CODE_CREATE_DISCUSSION = 1023;

    private TextView mTvAddDelFriend;   //添加(删除)好友
    private TextView mTvClrChatRecorder;    //清空聊天记录
    private TextView mTvAddDelBlacklist;    //添加（删除）黑名单
    private TextView mtvDescName;
    private TextView mViewHistoryMsg;
    private NoDisturbView tbNoDisturb;      //免打扰按钮

    private ProgressDialog mProgressDialog;

    /**
     * Created lazily on the first add-friend result and reused for later requests.
     */
    private IAddFriendPresenter mPresenter;

    /** 好友增删后更新聊天配置 */
    public static final int UPDATE_FRIEND_CFG = 0;
    /** 添加（删除）黑名单回调更新聊天配置 */
    public static final int UPDATE_BLACKLIST_CFG = 1;
    private ImageView mIvAdd;

    /**
     * Message code whose obj carries the new remark name as a String.
     */
    private static final int UPDATE_FRIEND_NAME = 2;

    private OnChatCfgClickListener mChatCfgListener;

    public static final int ADD_FRIEND_REQUEST_CODE = 100;

    public static final String SKEY_CREATED_DISCUSSION_ID = "created_discussion_id";
    private ImageView mImgFriendFace;   // 用户头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat_cfg_p2p);

        // Stops before any view is looked up when the conversation cannot be resolved, so the init
        // steps below never run with a null mConversation.
        if (!initData()) {
            finish();
        } else {
            // Order matters: initEvent and initComponentValue use the views found in
            // initComponent.
            initComponent();
            initEvent();
            initComponentValue();
        }
    }

    /**
     * Returns true only when a conversation was found for the CONVERSATION_ID extra. Any exception
     * from the lookup is logged and treated like a missing conversation, and no extras at all also
     * gives false.
     */
    protected boolean initData() {
        boolean result = false;

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey(CONVERSATION_ID)) {
                mContactId = bundle.getString(FRIEND_ID);
                try {
                    mConversation = _IMManager.instance.getConversation(bundle.getString(CONVERSATION_ID));
                } catch (Exception e) {
                    mConversation = null;
                    e.printStackTrace();
                }
            }
            if (mConversation != null) {
                if (bundle.containsKey(CONVERSATION_NAME)) {
                    // An explicit name in the extras wins; otherwise the name is looked up in
                    // NameCache by contact id.
                    mContactName = bundle.getString(CONVERSATION_NAME);
                } else {
                    mContactName = NameCache.instance.getName(this, mContactId);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observers added in initEvent so SDK callbacks stop posting updates for
        // this screen after it is destroyed.
        _IMManager.instance.getMyFriends().removeBlackListChangedObserver(observer);
        _IMManager.instance.getMyFriends().removeFriendChangedObserver(friendChangedObserver);
        // 初始化失败时界面控件未创建
        if (tbNoDisturb != null) {
            tbNoDisturb.removeObserver();
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        mIvHeaderBack.setVisibility(View.VISIBLE);

        mIvAdd = (ImageView) findViewById(R.id.imgAdd);
        mTvAddDelFriend = (TextView) findViewById(R.id.tv_add_del_friend);
        mTvClrChatRecorder = (TextView) findViewById(R.id.tv_clear_chat_recorder);
        mViewHistoryMsg = (TextView) findViewById(R.id.tv_view_history_msg);
        mTvAddDelBlacklist = (TextView) findViewById(R.id.tv_add_del_blacklist);
        tbNoDisturb = (NoDisturbView) findViewById(R.id.tbNoDisturb);
        mtvDescName = (TextView) findViewById(R.id.tv_set_friend_desc_name);
        mImgFriendFace=(ImageView) findViewById(R.id.imgFriendFace);//get imgFriendFace

        // The web history row stays visible only when IMComponent.isOld99UMessageEnable() returns
        // true.
        if (!IMComponent.isOld99UMessageEnable()) {
            mViewHistoryMsg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        setActivityTitle(R.string.chat_config);

        setAddDelFriendText();
        setAddDelBlackListText();
        // The remark row is filled only if the contact is currently found as a friend; otherwise
        // it keeps its layout text.
        Friend friend = ContactSdkUtil.getFriendById(mContactId);
        if (friend != null) {
            mtvDescName.setText(friend.getRemarkName());
        }

        //会话 id
        tbNoDisturb.setConversationId(mConversation.getConversationId());

        mImgFriendFace.setOnClickListener(clickFriendFace);
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON,mContactId,mImgFriendFace,true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mChatCfgListener = new OnChatCfgClickListener();

        mIvAdd.setOnClickListener(mChatCfgListener);
        mTvAddDelFriend.setOnClickListener(mChatCfgListener);
        mTvClrChatRecorder.setOnClickListener(mChatCfgListener);
        mTvAddDelBlacklist.setOnClickListener(mChatCfgListener);
        mViewHistoryMsg.setOnClickListener(mChatCfgListener);
        findViewById(R.id.tv_set_friend_desc).setOnClickListener(mChatCfgListener);

        //监听黑名单变迁
        _IMManager.instance.getMyFriends().addBlackListChangedObserver(observer);
        // Both observers stay registered until onDestroy removes them.
        _IMManager.instance.getMyFriends().addFriendChangedObserver(friendChangedObserver);
    }

    /**
     * Tapping the avatar hands the contact id to AvatarManger, which decides what to open.
     */
    private View.OnClickListener clickFriendFace = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AvatarManger.instance.clickAvatar(MessageEntity.PERSON,mContactId,FriendDetailActivity.this);
        }
    };


    /**
     * Both add and remove events lead to the same refresh, because setAddDelBlackListText re-reads
     * the current blacklist state anyway.
     */
    IBlackListChangedObserver observer = new IBlackListChangedObserver() {
        @Override
        public void onInited() {

        }

        @Override
        public void onAddBlackList(String uri) {
            changeBlacklistOperation(uri);
        }

        @Override
        public void onRemoveBlackList(String uri) {
            changeBlacklistOperation(uri);
        }
    };

    /**
     * 对几个好友的操作进行监听，然后从新在UI上现显示
     */
    IFriendChangedObserver friendChangedObserver = new IFriendChangedObserver() {
        @Override
        public void onFriendDataInit() {

        }

        @Override
        public void onAddFriend(Friend friend) {
            // Events for other users are ignored; only changes to the contact shown here trigger a
            // refresh.
            if (friend != null && mContactId.equals(friend.getUserId())) {
                mHandler.sendEmptyMessage(UPDATE_FRIEND_CFG);
            }
        }

        @Override
        public void onRemoveFriend(String friend) {
            if (!TextUtils.isEmpty(friend) && friend.equals(mContactId)) {
                mHandler.sendEmptyMessage(UPDATE_FRIEND_CFG);
            }
        }

        @Override
        public void onFriendInfoChanged(Friend friend) {
            if (friend != null && mContactId.equals(friend.getUserId())) {
                // The remark name is sent as UPDATE_FRIEND_NAME; handleMessage shows it in the remark row.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_FRIEND_NAME, friend.getRemarkName()));
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so view
     * updates from the observer callbacks run there in posting order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_FRIEND_CFG:
                    setAddDelFriendText();
                    // Drops the cached name so the next lookup picks up the changed friend state.
                    NameCache.instance.removeUserName(mContactId);
                    break;
                case UPDATE_BLACKLIST_CFG:
                    setAddDelBlackListText();
                    break;
                case UPDATE_FRIEND_NAME:
                    // Updates the remark row directly from the posted name instead of querying the
                    // friend again.
                    mtvDescName.setText((String) msg.obj);
                    NameCache.instance.removeUserName(mContactId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 黑名单监听器操作
     *
     * @param uri
     */
    private void changeBlacklistOperation(String uri) {
        // Null or other users' ids are ignored, so only this contact's blacklist changes refresh
        // the row.
        if (uri != null && uri.equals(mContactId)) {
            mHandler.sendEmptyMessage(UPDATE_BLACKLIST_CFG);
        }
    }

    /**
     * 判断是不是好友
     *
     * @return
     */
    private boolean isFriend() {
        // Any parse or SDK failure counts as not a friend; for example a null or non-numeric id
        // makes Long.parseLong throw, so the row offers add instead of delete.
        boolean isFrined = false;
        try {
            isFrined = ContactSdkUtil.isMyFriend(Long.parseLong(mContactId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFrined;
    }

    /**
     * 显示好友编辑对话框
     */
    private void showEditDialog() {
        // 如果网络没有数据连接直接返回
        if (!Tools.isNetworkAvailable(this)) {
            CommonUtils.displayToast(this, R.string.chat_network_unavailable);
            return;
        }

        EditNameDialog modifyFriendNameDialog = new EditNameDialog(this, R.style.MyDialog);
        modifyFriendNameDialog.show();
        // The input starts empty rather than showing the current remark name.
        String initName = null;

        modifyFriendNameDialog.initTitleAndValue(getString(R.string.chat_modify_friend_note),
                getString(R.string.chat_input_friend_note), initName);
        modifyFriendNameDialog.setInputEmpty(true);

        modifyFriendNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                EditNameDialog myDialog = (EditNameDialog) dialog;
                // A non-null mEditedName means the dialog was confirmed with a value; resetting it
                // to null keeps a later dismiss from sending the same rename twice.
                if (myDialog.mEditedName != null) {
                    //最新的名字不为空的,要更新
                    String newName = myDialog.mEditedName;
                    myDialog.mEditedName = null;
                    if (!Tools.isNetworkAvailable(getBaseContext())) {
                        CommonUtils.displayToast(getBaseContext(), R.string.chat_network_unavailable);
                        return;
                    }
                    renameRemark(newName);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses any progress dialog still showing so it does not outlive the activity.
        ActivityUtil.DismissDialog(mProgressDialog, this);
    }

    /**
     * 修改好友备注
     *
     * @param newName 修改成的名称
     */
    private void renameRemark(final String newName) {
        // Reuses or replaces mProgressDialog; both callbacks below dismiss it, whether the rename
        // succeeds or fails.
        mProgressDialog = ActivityUtil.showProgressDialog(this, mProgressDialog,
                getString(R.string.chat_modify_friend_name),
                getString(R.string.chat_modifying_friend_name));

        new RequestCommand<Void>() {

            @Override
            public Void execute() throws Exception {
                Friend friend = ContactSdkUtil.getFriendById(mContactId);

                // If the contact is no longer a friend nothing is updated, yet execute still
                // returns normally.
                if (null != friend) {
                    friend.updateRemarkName(newName);
                }

                return null;
            }
        }.post(new CommandCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                ActivityUtil.DismissDialog(mProgressDialog, FriendDetailActivity.this);
                // execute always returns null, so every successful run shows the success toast;
                // the remark row itself is refreshed by onFriendInfoChanged.
                if (result == null) {
                    CommonUtils.displayToast(FriendDetailActivity.this, R.string.chat_modify_friend_name_success);
                }

            }

            @Override
            public void onFail(Exception e) {
                ActivityUtil.DismissDialog(mProgressDialog, FriendDetailActivity.this);
                CommonUtils.displayToast(FriendDetailActivity.this, R.string.chat_modify_friend_name_fail);
            }
        });
    }

    //判断是否是黑名单
    private boolean inBlackList() {
        // Asks the contact SDK directly on every call, with no cached state on this screen.
        return ContactSdkUtil.isInBlackList(mContactId);
    }

    //设置添加(删除)好友文字
    private void setAddDelFriendText() {
        if (isFriend()) {
            mTvAddDelFriend.setText(R.string.chat_delete_contact);
        } else {
            mTvAddDelFriend.setText(R.string.chat_add_contact);
        }
    }

    //设置添加(删除)黑名单文字信息
    private void setAddDelBlackListText() {
        if (inBlackList()) {
            mTvAddDelBlacklist.setText(R.string.chat_del_blacklist);
        } else {
            mTvAddDelBlacklist.setText(R.string.chat_add_blacklist);
        }
    }

    /**
     * 添加(删除)好友.判断是不是好友，如果自己是好友，点击后，把他删除
     */
    private void addDelFriend() {
        if (!Tools.isNetworkAvailable(this)) {
            CommonUtils.displayToast(this, R.string.chat_network_unavailable);
            return;
        }
        if (isFriend()) {   //好友弹出删除界面
            DeletFriendDialog dialog = new DeletFriendDialog(this, mContactId, mContactName, mHandler);
            dialog.show();
        } else {    //不是好友的情况弹出添加界面
            // Blocks sending a friend request to the signed-in user's own id.
            if (mContactId!=null&&mContactId.equals(
                    IMGlobalVariable.getCurrentUri())) {
                ToastUtils.display(this,R.string.chat_friend_canot_add_self);
                return;
            }

            // Opens the friend group picker; the chosen group comes back to onActivityResult under
            // ADD_FRIEND_REQUEST_CODE.
            FriendGroupManagerActivity.startWithSelectMode(this, ADD_FRIEND_REQUEST_CODE);
        }
    }

    /**
     * 添加 or 删除个人黑名单
     */
    private void addDelBlacklist() {
        if (!Tools.isNetworkAvailable(this)) {
            CommonUtils.displayToast(this, R.string.chat_network_unavailable);
            return;
        }
        if (!inBlackList()) {   //不是黑名单添加黑名单
            AddBlackListDialog2 dialog = new AddBlackListDialog2(this, mContactId, mContactName, mHandler);
            dialog.show();
        } else {    //是黑名单删除黑名单
            DelBlackListDialog dialog = new DelBlackListDialog(this, mContactId, mContactName, mHandler);
            dialog.show();
        }
    }

    private void clearChatRecorder() {
        // No network check here; the dialog receives the conversation whose records it clears.
        ClearChatRecorderDialog dialog = new ClearChatRecorderDialog(this, mContactId, mConversation);
        dialog.show();
    }

    @Override
    public void addFriendSuuccess() {
        ActivityUtil.DismissDialog(mProgressDialog, FriendDetailActivity.this);
        if (!this.isFinishing())
            ToastUtils.display(this, R.string.chat_add_friend_sucs_wait_for_confirm);
    }

    @Override
    public void addFriendFail(Throwable e) {
        ActivityUtil.DismissDialog(mProgressDialog, FriendDetailActivity.this);
        // A null error dismisses the progress dialog but shows no toast.
        if (this.isFinishing() || e == null) {
            return;
        }

        String msg = ExceptionUtils.getDisplayMessage(this, e);
        // Falls back to the generic failure text when no displayable message can be derived from
        // the error.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.chat_add_friend_faild);
        }
        ToastUtils.display(this, msg);
    }

    private class OnChatCfgClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; an id with no matching branch is ignored.
            int viewId = v.getId();
            if(viewId == R.id.tv_add_del_friend){   //添加或删除好友
                addDelFriend();
            }else if (viewId == R.id.tv_clear_chat_recorder) {  //清空聊天记录
                clearChatRecorder();
            } else if (v.getId() == R.id.tv_add_del_blacklist) {    //设为黑名单或者移除出黑名单
                addDelBlacklist();
            } else if (v.getId() == R.id.imgAdd) {  //创建讨论组,跳转选择人员页面
                // Seeds the member picker with the signed-in user and this contact, in that order,
                // so a new discussion starts with both of them.
                ArrayList<String> uris = new ArrayList<String>();
                uris.add(IMGlobalVariable.getCurrentUri());
                uris.add(mContactId);
                SelectFriendsActivity.start(FriendDetailActivity.this, uris,
                        ActionForCreateDiscussion.class, REQUEST_CODE_CREATE_DISCUSSION);
            } else if (viewId == R.id.tv_set_friend_desc) { //设置好友备注
                showEditDialog();
            } else if (v.getId() == R.id.tv_view_history_msg) { //web端查看聊天记录
                gotoWebHistoryMsg();
            }
        }

    }

    /**
     * web 历史消息
     */
    private void gotoWebHistoryMsg() {
        // Builds the web history address for this contact from an auth header made for a GET
        // request and hands it to the history web view.
        String fid = mContactId;
        String addr = HistoryMsgAddrUtils.getPersonHistoryMsgAddr(
                HistoryMsgAddrUtils.getAuthHeader("GET", "http://history.example"), fid, "0", null, null);
        ChatHistoryWebViewActivity.openChatHistory(this, addr, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any canceled or non-OK result, including from the discussion picker, is ignored here.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only ADD_FRIEND_REQUEST_CODE is handled; REQUEST_CODE_CREATE_DISCUSSION results fall
        // through without action.
        switch (requestCode) {
            case ADD_FRIEND_REQUEST_CODE:
                if (data != null) {
                    // Closes any earlier progress dialog before showing the adding-friend one,
                    // which addFriendSuuccess or addFriendFail later dismisses.
                    ActivityUtil.DismissDialog(mProgressDialog, this);
                    mProgressDialog = ActivityUtil.showProgressDialog(this, mProgressDialog,
                            "", getString(R.string.chat_adding_friend));
                    // If the picker returned no group id, the request is sent with group id 0.
                    long groupId = data.getLongExtra("result.friendgroup.id", 0);

                    FriendRequest friendRequest = new FriendRequest();
                    friendRequest.friendGroupId = groupId;
                    friendRequest.uri = mContactId;
                    friendRequest.note = "";

                    if (mPresenter == null) {
                        mPresenter = new AddFriendPresenter(this);
                    }

                    mPresenter.addFriend(friendRequest);
                }
                break;
        }
    }
}
