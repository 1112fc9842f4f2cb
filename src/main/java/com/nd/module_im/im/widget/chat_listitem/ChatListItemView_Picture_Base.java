/*
 * Shows a picture message in a chat list, on either the sent side or the received side. setData
 * hides every status indicator, then shows the avatar and time and decides whether the message is
 * the user's own and sent from this client. It then lets the subclass fill the picture through
 * makeContent and reads the subclass's file through getSDPFile. Next it lays the file-transfer
 * status and then the message status over the picture. mIsFromLocal is shared state: the file
 * progress and failure indicators appear only when it is set. The failure icon resends the message
 * when tapped.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

/**
 * 此类中封装了 相同发送者 及 不同发送者 业务的 图片类消息 展示样式, 并提供了一些通用方法
 * 
 */
public abstract class ChatListItemView_Picture_Base extends LinearLayout implements IChatListItem
{
    /**
     * Scale factor that getProgress uses to turn the SDK's fractional transmit progress into a
     * whole percent.
     */
    public static final int PERCENT = 100;
    
    private TextView mTimeTv;//发送时间
    protected RelativeLayout mRecevieRl;//接收消息布局
    protected LinearLayout mSendRl;//发送消息布局
    private TextView mProgressSend;//发送文件进度
    
    private ImageView mFailSend;// 发送失败图标
    
    LinearLayout mLSend;
    
    LinearLayout mLReceive;
    
    private TextView tvName;
    
    private ImageView mImgChatterHead;
    
    private ImageView mImgMyHead;
    
    private ProgressBar mPbSend;
    
    protected ImageView mImgGifIcon;
    
    /**
     * Message bound by the latest setData; the avatar click handler reads its sender entity and
     * sender id from here when clicked.
     */
    SDPMessage mMessage;
    
    /**
     * True only for the user's own messages whose status is non-null and not RECEIVED;
     * setFileStatus shows upload progress or failure icons only when it is set.
     */
    protected boolean mIsFromLocal = false;// 是否本机发送
    
    protected boolean mIsFromSelf = false;// 是否为本人消息 
    
    /**
     * 构造方法
     * @param context
     */
    public ChatListItemView_Picture_Base(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化视图
     * @param context
     */
    public void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(
                R.layout.chat_list_item_picture, this, true);
        
        mTimeTv = (TextView) findViewById(R.id.tvTime);
        mRecevieRl = (RelativeLayout) findViewById(R.id.msg_receive);
        mSendRl = (LinearLayout) findViewById(R.id.msg_send);
        mProgressSend = (TextView) findViewById(R.id.progress_send);
        mFailSend = (ImageView) findViewById(R.id.msg_status_send);
        mLSend = (LinearLayout) findViewById(R.id.llMy);
        mLReceive = (LinearLayout) findViewById(R.id.llContact);
        tvName = (TextView) findViewById(R.id.tvName);
        mImgChatterHead = (ImageView) findViewById(R.id.iv_userhead_receive);
        mImgMyHead = (ImageView) findViewById(R.id.iv_userhead_send);
        // Both avatars share one listener, which resolves the sender from mMessage at click time
        // rather than from the tapped view.
        mImgChatterHead.setOnClickListener(clickHead);
        mImgMyHead.setOnClickListener(clickHead);
        mPbSend = (ProgressBar) findViewById(R.id.pb_sending);
        mImgGifIcon = (ImageView) findViewById(R.id.imgGifIcon);
    }
    
    /**
     * Subclasses fill the picture area here; setData calls it after choosing the send or receive
     * layout, so mIsFromSelf and mIsFromLocal are already set.
     */
    abstract void makeContent();

    /**
     * Supplies the file behind the picture; setData calls it only after makeContent, and a null
     * return skips the file status overlay entirely.
     */
    abstract SDPFile getSDPFile();

    /**
     * 给 listview item 对象设置数据，并进行 界面显示
     * @param message 消息对象
     */
    @Override
    public void setData(final SDPMessage message) {
        mMessage = message;

        // 隐藏掉各种 显示内容
        mProgressSend.setVisibility(View.GONE);
        // Every indicator starts hidden on each bind; the file and message status steps below turn
        // on only those the current state needs.
        mFailSend.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        mPbSend.setVisibility(View.GONE);
        mImgGifIcon.setVisibility(View.GONE);
        
        
        // 显示发送者的头像
        MessageUtils.showMessageSenderAvatar(message, mImgMyHead, mImgChatterHead);
        
        // 设置发送时间
        MessageUtils.setTime(mTimeTv, message);
        
        mMessage.getSender();

        mIsFromSelf = MessageUtils.isFromSelf(message);
        // Reset on every call so a value from an earlier setData never carries over.
        mIsFromLocal = false;
        
        // 是否为此人自己发送的消息
        if (mIsFromSelf) {//本机用户发送出去的消息
            //消息状态不为已接收,则标记消息来自本Client
            if (message.getStatus() != null && !message.getStatus().equals(MessageStatus.RECEIVED)) {
                // An own message with status RECEIVED, or with a null status, stays non-local and
                // so shows no file progress or failure icon.
                mIsFromLocal = true;
            }
            mSendRl.setVisibility(View.VISIBLE);//显示发送消息布局
            mRecevieRl.setVisibility(View.GONE);//隐藏接收消息布局
        } else {
            // 判断是否是讨论组消息
            if (MessageUtils.isGroupMessage(message)) {
                // Only group messages from other people show the sender's name, which NameCache
                // looks up from the sender id.
                tvName.setVisibility(View.VISIBLE);
                String name = NameCache.instance.getName(getContext(),
                        message.getSender());
                tvName.setText(name);
            }
            mIsFromLocal = false;
            mRecevieRl.setVisibility(View.VISIBLE);
            mSendRl.setVisibility(View.GONE);
        }

        // abstract 设置图片
        makeContent();
        
        // 上述执行完后 才可调用 getSDPFile 方法
        setFileStatus(getSDPFile());
        // Runs after setFileStatus, so a SEND_FAIL or SEND_FORBIDDEN message shows the failure
        // icon and hides the percent text, even when the file reported TRANSMIT_SUCCESS.
        setMessageStatus(message);
        
        // Tapping the failure icon resends the same message object through its conversation; with
        // no network it only shows a toast, and if the conversation is not found the tap does
        // nothing.
        mFailSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkAvaiable(v.getContext())) {
                    ToastUtils.display(getContext(),
                            R.string.chat_connect_failuer_toast);
                } else {
                    Conversation conversation = _IMManager.instance
                            .getConversation(message.getConversationId());
                    if (conversation != null) {
                        conversation.sendMessage(message);// 重发消息
                    }
                }
            }
        });
        
    }

    @Override
    public SDPMessage getData() {
        return mMessage;
    }

    /**
     * 点击头像回调
     */
    private OnClickListener clickHead = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MessageEntity entity = MessageUtils.getMessageSenderEntity(mMessage);
            AvatarManger.instance.clickAvatar(entity, mMessage.getSender(),getContext());
            
        }
    };
    
    @Override
    public View getView() {
        return this;
    }

    /**
     * Long clicks are not wired for picture items; the given listener is ignored.
     */
    @Override
    public void setLongClickListener(OnLongClickListener listener) {
    }
    
    /**
     * 设置消息状态.
     */
    public void setMessageStatus(SDPMessage message) {
        // Only SEND_SENDING, SEND_FAIL and SEND_FORBIDDEN change anything; every other status
        // leaves the indicators as setFileStatus left them.
        MessageStatus status = message.getStatus();
        // A null status shows no send state here; setData checks for null only when deciding mIsFromLocal.
        if (status == null) {
            return;
        }
        // SEND_SENDING only adds the spinner, while the failure branch also hides any percent text
        // that setFileStatus may have shown.
        switch (status) {
        case SEND_SENDING:
            mPbSend.setVisibility(View.VISIBLE);
            break;
        case SEND_FAIL:
        case SEND_FORBIDDEN:
            mProgressSend.setVisibility(View.GONE);
            mFailSend.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置文件状态
     * @param file 文件
     */
    public void setFileStatus(SDPFile file) {
        // A null file or status leaves the indicators exactly as setData reset them.
        if (file == null || file.getStatus() == null) {
            return;
        }
        switch (file.getStatus()) {
            case TRANSMITTING:
                // The percent is shown only for messages sent from this client; received pictures
                // never show transfer progress.
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.VISIBLE);
                    mProgressSend.setText(getProgress(file) + "%");
                }
                break;
            case TRANSMIT_SUCCESS:
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.GONE);
                    mFailSend.setVisibility(View.GONE);
                }
                break;
            case TRANSMIT_FAIL:
                // The error text is resolved and logged for every failed transfer, but the icons
                // change only for local messages.
                String errorStr = GroupExceptionUtil.getExceptionMessage(
                        file.getErrorMsg(), R.string.chat_file_transmit_failed);
                Log.e("chatLog", errorStr);
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.GONE);
                    mFailSend.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
    }

    /**
     * Holds the raw fraction from the last getProgress call.
     */
    private double mProgress;

    //获取文件上传或下载进度
    public double getProgress(SDPFile file) {
        mProgress = file.getTransmitProgress();
        int percent = (int) (mProgress * PERCENT);
        return percent;
    }
}
