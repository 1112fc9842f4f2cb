/*
 * Shows a system notification in a chat list, such as a friend request, a group invitation or a
 * request to join a group, with agree and refuse buttons. setData shows the time and the sender's
 * avatar, then showOperationButton sets the text and shows the buttons only for requests that are
 * still unhandled. A request counts as handled once its ext values hold OP_KEY. A button click
 * checks the network, shows a blocking progress dialog and runs doAgree or doRefuse on a new
 * thread. The result code and any error text go to the handler, which dismisses the dialog, marks
 * the message handled when that applies and toasts the text built by getInfo.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ContactSdkUtil;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;

import nd.sdp.android.im.contact.group.ContactGroupOperator;
import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友 信息 展示    
 * 
 */
public class ChatListItemView_System_P2P extends RelativeLayout implements IChatListItem {
    public ChatListItemView_System_P2P(Context context) {
        super(context);
        initView(context);
    }

    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout llOperation;
    private TextView tvNotice;
    private ProgressDialog mDialog;
	private ImageView mImgHead;
	
	/**
	 * Ext-value key whose presence marks the request as handled; setMessageOperated writes it, and
	 * showOperationButton hides the buttons when it is present.
	 */
	public static final String OP_KEY = "OPKEY";

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.chat_listitem_system_message, this, true);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvContent = (TextView) findViewById(R.id.tvContent);
        llOperation = (LinearLayout) findViewById(R.id.llOp);
        // The buttons start hidden; showOperationButton decides for each message whether to show
        // them.
        llOperation.setVisibility(View.GONE);
        // Agree and refuse share one listener, which tells the two apart by view id.
        findViewById(R.id.tvAgree).setOnClickListener(listener);
        findViewById(R.id.tvRefuse).setOnClickListener(listener);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        mImgHead = (ImageView) findViewById(R.id.iv_userhead_receive);
       
    }

    private SystemMessage mSystemMessage;

    @Override
    public void setData(SDPMessage message) {
        // The bound message must be a SystemMessage; this cast throws for any other type.
        mSystemMessage = (SystemMessage) message;
        MessageUtils.setTime(tvTime, message);
        String sender = mSystemMessage.getSender();
		// The avatar is always shown as a FRIEND_AGENT entity for the sender id.
		AvatarManger.instance.displayAvatar(MessageEntity.FRIEND_AGENT, sender, mImgHead,true);
        if (message instanceof SystemMessage) {
            showOperationButton((SystemMessage) message);
        } else {
            tvContent.setText(message.getRawMessage());
        }

    }

    @Override
    public SDPMessage getData() {
        return mSystemMessage;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
        // Both the operation row and the whole item forward long clicks, so a long press over the
        // button row still reaches the caller's listener.
        llOperation.setOnLongClickListener(listener);
        setOnLongClickListener(listener);

    }

    /**
     * 显示添加好友 操作对象
     * @param message 系统消息对象
     */
    private void showOperationButton(SystemMessage message) {
        mSystemMessage = message;
        SystemNotify notifyType = message.getSystemNotify();
        // 显示 是否 是被批准加入 讨论组的 具体内容信息 
        tvContent.setText(MessageUtils.getContentByNotifyType(getContext(),
                message.getRawMessage(), notifyType));
        // Both the buttons and the notice are reset before each message decides which of them it
        // needs.
        llOperation.setVisibility(View.GONE);
        tvNotice.setVisibility(View.GONE);
        HashMap<String, String> keyMap = message.getExtValues();
        
        // Friend and group invitations show the buttons whenever OP_KEY is absent; a null or empty
        // ext map counts as unhandled.
        if (SystemNotify.FRIEND_REQUESTED == notifyType    // 好友邀请
                || SystemNotify.GROUP_INVITED == notifyType) {  // 群邀请
            // 如果未处理，才显示【操作】
            if (keyMap == null || keyMap.isEmpty()
                    || !keyMap.containsKey(OP_KEY)) {
                llOperation.setVisibility(View.VISIBLE);
            }

        } else if (SystemNotify.GROUP_JOIN_REQUESTED_NTF == notifyType) {
            // 讨论组，如果未处理，才显示【操作】
            if (keyMap == null || keyMap.isEmpty()
                    || !keyMap.containsKey(OP_KEY)) {
                // A join request also needs its group in local contacts. If the group is found,
                // the buttons appear; if not, a background refresh of that group starts and a
                // notice naming the gid replaces the buttons.
                final long gid = getGid(mSystemMessage.getRawMessage());
                Group group = ContactSdkUtil.getGroupByGid(gid);
                if (null != group) {
                    llOperation.setVisibility(View.VISIBLE);
                } else {
                    // The check runs off the UI thread, and this view does not rebind when it
                    // ends, so the buttons can appear only on a later setData.
                    Thread task = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ContactGroupOperator.checkGroupExistAndUpdate(gid);
                        }
                    });
                    task.start();
                    tvNotice.setText(getContext().getString(
                            R.string.chat_group_not_exist, gid));
                    tvNotice.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 解析消息中的 gid
     * @param msg 待解析的字符串
     * @return gid
     */
    private long getGid(String msg) {
        // Returns 0 when the text is not valid JSON or has no numeric gid field, because optLong
        // defaults to 0 for a missing key.
        long gid = 0l;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            gid = jsonObject.optLong("gid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gid;
    }
    
    /**
     * 同意好友/群请求
     * @return 处理结果
     * @throws IMException
     * @throws DaoException
     */
    private int doAgree() throws IMException, DaoException {
        // Returns AGREE_SUCCESS only when the SDK call returns true; a false result or a
        // ResourceException, which is printed and swallowed, falls through to AGREE_FAIL. A
        // missing group throws IMException, and a non-numeric invitation gid makes Long.parseLong
        // throw NumberFormatException; the click listener reports both.
        String uid = MessageUtils.getUid(mSystemMessage);
        SystemNotify notify = mSystemMessage.getSystemNotify();

        if (notify == SystemNotify.GROUP_INVITED) {// 讨论组邀请
            long gid = Long.parseLong(MessageUtils.getGid(mSystemMessage));
            try {
                if (_IMManager.instance.getMyGroups()
                        .approveGroupInvitation(gid, uid, true)) {
                    return AGREE_SUCCESS;
                }
            } catch (ResourceException e) {
                e.printStackTrace();
            }
        } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {// 讨论组申请
            // Unlike the invitation branch, this gid goes through StringUtils.getLong rather than
            // Long.parseLong.
            long gid = StringUtils.getLong(MessageUtils
                    .getGid(mSystemMessage));
            Group group = ContactSdkUtil.getGroupByGid(gid);
            if (group == null) {
                throw new IMException(0, "agree group fail:can't get group "
                        + gid);
            }
            try {
                if (group.approveMember(uid, true)) {
                    return AGREE_SUCCESS;
                }
            } catch (ResourceException e) {
                e.printStackTrace();
            }
        } else if (notify == SystemNotify.FRIEND_REQUESTED) {
            // 同意 好友邀请
            String requestUid = MessageUtils.getUid(mSystemMessage);
            if (_IMManager.instance.getMyFriends()
                    .acceptFriend(requestUid, 0L)) {
                return AGREE_SUCCESS;
            }
        }
        return AGREE_FAIL;
    }

    /**
     * 拒绝好友/群请求
     * @return 处理结果
     * @throws IMException
     * @throws DaoException
     */
    private int doRefuse() throws IMException, DaoException {
        // Works like doAgree but passes false approval flags and calls rejectFriend; here both
        // group branches use Long.parseLong, so a non-numeric gid throws NumberFormatException in
        // either branch.
        String uid = MessageUtils.getUid(mSystemMessage);
        SystemNotify notify = mSystemMessage.getSystemNotify();
        if (notify == SystemNotify.GROUP_INVITED) {
            long gid = Long.parseLong(MessageUtils.getGid(mSystemMessage));
            try {
                if (_IMManager.instance.getMyGroups()
                        .approveGroupInvitation(gid, uid, false)) {
                    return REFUSE_SUCCESS;
                }
            } catch (ResourceException e) {
                e.printStackTrace();
            }
        } else if (notify == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
            long gid = Long.parseLong(MessageUtils.getGid(mSystemMessage));
            Group group = ContactSdkUtil.getGroupByGid(gid);
            if (group == null) {
                throw new IMException(0, "refuse group fail:can't get group "
                        + gid);
            }
            try {
                if (group.approveMember(uid, false)) {
                    return REFUSE_SUCCESS;
                }
            } catch (ResourceException e) {
                e.printStackTrace();
            }
        } else if (notify == SystemNotify.FRIEND_REQUESTED) {
            // 拒绝好友加入
            String requestUid = MessageUtils.getUid(mSystemMessage);
            if (_IMManager.instance.getMyFriends()
                    .rejectFriend(requestUid)) {
                return REFUSE_SUCCESS;
            }
        }
        return REFUSE_FAIL;
    }

    /**
     * These result codes travel as Message.what, and getInfo matches them by their literal values
     * 0 to 3, so renumbering them means changing getInfo too.
     */
    private static final int AGREE_SUCCESS = 0;
    private static final int AGREE_FAIL = 1;
    private static final int REFUSE_SUCCESS = 2;
    private static final int REFUSE_FAIL = 3;
    
    /**
     * handle回调
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created while the view is constructed, so it runs on that thread's
            // Looper and may touch views; the worker thread reaches the UI only through it.
            super.handleMessage(msg);
            // mDialog is set before any message reaches here, since only the click listener posts
            // to this handler and it creates the dialog first.
            mDialog.dismiss();

            // obj carries text only when an exception was caught; a plain success or failure sends
            // no obj, which is turned into an empty string.
            String errorMsgInfo = (String) msg.obj;
            if (TextUtils.isEmpty(errorMsgInfo)) {
                errorMsgInfo = "";
            }
            
            // These two fixed error texts mean the request was already handled, so the message is
            // marked handled even though this operation failed.
            if (errorMsgInfo.equals("该申请可能已被处理")
                    || errorMsgInfo.equals("好友请求不存在")) {
                // 当同意或拒绝好友或群邀请时，如果已经被处理，则应该将此系统消息标记为已处理
                setMessageOperated();
            }

            // Example: doRefuse returns REFUSE_SUCCESS (2) for a friend request, so the message is
            // marked handled and getInfo(2, FRIEND_REQUESTED) yields the refuse-success string for
            // the toast.
            switch (msg.what) {
                case AGREE_SUCCESS:
                case REFUSE_SUCCESS:
                    // 终态
                    setMessageOperated();
                    break;

                default:
                    break;
            }

            StringBuilder info = new StringBuilder();
            // The toast joins the outcome text with any error in parentheses; for a notify type
            // getInfo does not handle, the outcome text is empty and only "(error)" shows, or
            // nothing at all.
            info.append(getInfo(msg.what, mSystemMessage.getSystemNotify()));// 获取通用信息
            if (!TextUtils.isEmpty(errorMsgInfo)) { // 错误信息
                info.append('(').append(errorMsgInfo).append(')');
            }

            if (!TextUtils.isEmpty(info.toString())) {
                ToastUtils.display(getContext(), info.toString());
            }
        }
    };

    /**
     * 操作按钮监听
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Without a network no dialog or thread is started; only a toast is shown.
            if (!NetWorkUtils.isNetworkAvaiable(getContext())) {
                ToastUtils.display(getContext(), R.string.chat_network_invalid);
            } else {
                final int id = v.getId();
                // A single dialog is created lazily and reused for later clicks on this item.
                if (null == mDialog) {
                    mDialog = new ProgressDialog(getContext());
                }
                mDialog.setMessage(v.getContext().getString(
                        R.string.psp_waiting));
                mDialog.setCancelable(false);
                mDialog.show();
                
                // Casts the context to Activity, so this item must be built with an Activity
                // context.
                ActivityUtil.showProgressDialog(mDialog, (Activity) getContext());

                // doAgree and doRefuse make blocking SDK calls, so they run on a new thread and
                // report back only through handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // result is set to the matching fail code before each call, so if doAgree
                        // or doRefuse throws, the handler still gets AGREE_FAIL or REFUSE_FAIL
                        // along with the error text.
                        int result = 0;
                        try {
                            if (id == R.id.tvAgree) {
                                result = AGREE_FAIL;
                                result = doAgree();
                            } else if (id == R.id.tvRefuse) {
                                result = REFUSE_FAIL;
                                result = doRefuse();
                            }
                            handler.obtainMessage(result).sendToTarget();
                        } catch (NumberFormatException e) {
                            String errorMsg = e.getMessage();
                            handler.obtainMessage(result, errorMsg)
                                    .sendToTarget();
                        } catch (IMException e) {
                            String errorMsg = e.getMessage();
                            handler.obtainMessage(result, errorMsg)
                                    .sendToTarget();
                        } catch (DaoException e) {
                            String errorMsg = ExceptionUtils.getDisplayMessage(getContext(), e);
                            handler.obtainMessage(result, errorMsg).sendToTarget();

                        }

                    }
                }).start();
            }
        }
    };

    /**
     * Maps a result code and a notify type to a localized string. The codes are 0 for agree
     * success, 1 for agree failure, 2 for refuse success and 3 for refuse failure, matching the
     * constants above. Any other combination returns an empty string.
     */
    private String getInfo(int what, SystemNotify type) {
        String info = "";
        switch (what) {
        case 0:
            if (type == SystemNotify.GROUP_INVITED) {
                info = getResources().getString(
                        R.string.chat_approve_group_invitation_successfully);
            } else if (type == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                info = getResources().getString(
                        R.string.chat_approve_group_member_join_successfully);
            } else if (type == SystemNotify.FRIEND_REQUESTED) {
                info = getResources().getString(
                        R.string.chat_approve_friend_request_successfully);
            }
            break;
        case 1:
            if (type == SystemNotify.GROUP_INVITED) {
                info = getResources().getString(
                        R.string.chat_approve_group_invitation_failed);
            } else if (type == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                info = getResources().getString(
                        R.string.chat_approve_group_member_join_failed);
            } else if (type == SystemNotify.FRIEND_REQUESTED) {
                info = getResources().getString(
                        R.string.chat_approve_friend_request_failed);
            }
            break;
        case 2:
            if (type == SystemNotify.GROUP_INVITED) {
                info = getResources().getString(
                        R.string.chat_refuse_group_invitation_successfully);
            } else if (type == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                info = getResources().getString(
                        R.string.chat_refuse_group_member_join_successfully);
            } else if (type == SystemNotify.FRIEND_REQUESTED) {
                info = getResources().getString(
                        R.string.chat_refuse_friend_request_successfully);
            }
            break;
        case 3:
            if (type == SystemNotify.GROUP_INVITED) {
                info = getResources().getString(
                        R.string.chat_refuse_group_invitation_failed);
            } else if (type == SystemNotify.GROUP_JOIN_REQUESTED_NTF) {
                info = getResources().getString(
                        R.string.chat_refuse_group_member_join_failed);
            } else if (type == SystemNotify.FRIEND_REQUESTED) {
                info = getResources().getString(
                        R.string.chat_refuse_friend_request_failed);
            }
            break;
        default:
            break;
        }
        return info;
    }

    /**
     * 标识msg 被处理
     */
    private void setMessageOperated() {
        Log.d("chat", "setMessageOperated");
        // The flag is added in memory first; the message is then saved through its conversation.
        // Only when that conversation is found are the buttons hidden; otherwise they stay
        // visible.
        mSystemMessage.addExtValue(OP_KEY, "1");
        Conversation conversation = _IMManager.instance.getConversation(
                mSystemMessage.getConversationId());
        if (conversation != null) {
            conversation.updateMessage(mSystemMessage);
            llOperation.setVisibility(View.GONE);// 同意、拒绝，隐藏按钮
        }
    }

}
