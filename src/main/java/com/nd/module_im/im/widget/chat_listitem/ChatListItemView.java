/*
 * Abstract base row of the chat message list. It inflates a frame with a sent side and a received
 * side, each with an avatar, a fail icon and a percent label, plus a timestamp, a sender name and
 * a sending spinner. setData stores the message, resets every indicator, and shows only the side
 * that matches the sender. It then calls the subclass hook makeContent, followed by setFileStatus
 * and setMessageStatus, and wires the fail icons to resend or re-download. Subclasses supply
 * content through makeContent and the attached file through getSDPFile.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.text.TextUtils;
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
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;
import com.nd.smartcan.commons.util.logger.Logger;

import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.file.SDPFile;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

public abstract class ChatListItemView extends LinearLayout implements IChatListItem {
    protected LinearLayout mSendRl;
    protected RelativeLayout mRecevieRl;
    /**
     * This field is package-visible so subclasses in this package can cast it to their own message
     * type.
     */
    SDPMessage mMessage;
    private ProgressBar mPbSend;
    protected TextView mProgressReceive;
    protected TextView mProgressSend;
    private TextView mTimeTv;
    private ImageView mImgMyHead, mImgChatterHead;
    private TextView tvName;
    private double mProgress;
    /**
     * mIsFromLocal is true only for the user's own messages whose status is set and is not
     * RECEIVED; setFileStatus uses it to pick which percent label to update.
     */
    protected boolean mIsFromLocal = false;
    protected boolean mIsFromSelf = false;
    protected ImageView mFailSend;
    protected ImageView mFailReceive;

    /**
     * These are the containers inside each side where subclasses add their content views.
     */
    LinearLayout mLSend, mLReceive;
    /**
     * This is the factor getProgress uses to turn a transmit fraction into a percent.
     */
    public static final int PERCENT = 100;

    /**
     * Both avatars share this listener. It reads the sender of whatever message setData last
     * stored, so it always acts on the current message.
     */
    private OnClickListener clickHead = new OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageEntity messageEntity = MessageUtils.getMessageSenderEntity(mMessage);
            AvatarManger.instance.clickAvatar(messageEntity, mMessage.getSender(), getContext());
        }
    };

    @Override
    public void setLongClickListener(OnLongClickListener listener) {
    }

    public void initView(Context context) {
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // frame.
        LayoutInflater.from(context).inflate(R.layout.chat_sdpmsg_item, this, true);

        mTimeTv = (TextView) findViewById(R.id.tvTime);
        mRecevieRl = (RelativeLayout) findViewById(R.id.msg_receive);
        mSendRl = (LinearLayout) findViewById(R.id.msg_send);

        mProgressReceive = (TextView) findViewById(R.id.progress_receive);
        mProgressSend = (TextView) findViewById(R.id.progress_send);
        mFailReceive = (ImageView) findViewById(R.id.msg_status_receive);
        mFailSend = (ImageView) findViewById(R.id.msg_status_send);

        mLSend = (LinearLayout) findViewById(R.id.llMy);
        mLReceive = (LinearLayout) findViewById(R.id.llContact);
        tvName = (TextView) findViewById(R.id.tvName);

        mImgChatterHead = (ImageView) findViewById(R.id.iv_userhead_receive);
        mImgMyHead = (ImageView) findViewById(R.id.iv_userhead_send);

        mImgChatterHead.setOnClickListener(clickHead);
        mImgMyHead.setOnClickListener(clickHead);

        mPbSend = (ProgressBar) findViewById(R.id.pb_sending);
    }

    public ChatListItemView(Context context) {
        super(context);
        // This runs inside the superclass constructor chain, so a subclass's own fields are not
        // yet initialized here; subclasses finish their setup after super returns.
        initView(context);
    }

    @Override
    public void setData(SDPMessage message) {
        mMessage = message;

        // Every indicator is reset first, so a row given a new message keeps no fail icon, spinner
        // or name from the previous one.
        mProgressSend.setVisibility(View.GONE);
        mProgressReceive.setVisibility(View.GONE);
        mFailSend.setVisibility(INVISIBLE);
        mFailReceive.setVisibility(View.GONE);
        tvName.setVisibility(GONE);
        mPbSend.setVisibility(View.GONE);

        MessageUtils.setTime(mTimeTv, message);
        mIsFromSelf = MessageUtils.isFromSelf(message);
        mIsFromLocal = false;

        MessageUtils.showMessageSenderAvatar(message, mImgMyHead, mImgChatterHead);

        if (mIsFromSelf) {
            // Example: an own message in SEND_SENDING sets mIsFromLocal to true. An own message
            // with RECEIVED or a null status leaves it false, so its file percent goes to the
            // receive label even though the sent side is shown.
            if (message.getStatus() != null &&
                    !message.getStatus().equals(MessageStatus.RECEIVED)) {
                mIsFromLocal = true;
            }
            mSendRl.setVisibility(VISIBLE);
            mRecevieRl.setVisibility(View.GONE);

        }
        else {
            // Sender names are shown only for incoming group messages.
            if (MessageUtils.isGroupMessage(message)) {
                tvName.setVisibility(VISIBLE);
                String name = NameCache.instance.getName(getContext(), message.getSender());
                tvName.setText(name);

            }
            mIsFromLocal = false;
            mRecevieRl.setVisibility(View.VISIBLE);
            mSendRl.setVisibility(View.GONE);

        }

        // Order matters: makeContent fills the content first, then file status and message status
        // each may override indicators set before them.
        makeContent();
        setFileStatus(getSDPFile());
        setMessageStatus(message);


        // A new listener is created on each setData, so it captures the message passed to this
        // call.
        mFailSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkAvaiable(v.getContext())) {
                    ToastUtils.display(getContext(), R.string.chat_connect_failuer_toast);
                    return;
                }
                SDPFile sdpFile = getSDPFile();
                // Messages without a file go to doResend, which subclasses can override.
                if (sdpFile != null) {
                    //判断图片、语音、文件部分的信息：
                    String localPath = sdpFile.getPath();
                    // With no local path the file was never stored on this device, so it is
                    // downloaded instead of resent.
                    if (TextUtils.isEmpty(localPath)) {
                        try {
                            sdpFile.download();
                        } catch (IMException e) {
                            e.printStackTrace();
                            ToastUtils.display(getContext(), e.getMessage());
                        }
                    }
                    else {
                        // This path resends directly rather than through doResend; when no
                        // conversation is found the tap does nothing.
                        Conversation conversation = _IMManager.instance.getConversation(message.getConversationId());
                        if (conversation != null) {
                            conversation.sendMessage(message);
                        }
                    }
                }
                else {
                    doResend(message);
                }
            }
        });
        // Tapping the receive-side fail icon retries the download, and errors are shown in a toast
        // with the exception message.
        mFailReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    SDPFile sdpFile = getSDPFile();
                    if (sdpFile != null) {
                        sdpFile.download();
                    }
                } catch (IMException e) {
                    e.printStackTrace();
                    ToastUtils.display(getContext(), e.getMessage());
                }
            }
        });
    }

    protected void doResend(SDPMessage info) {
        // The message is resent through its conversation; nothing happens if the conversation
        // cannot be found.
        Conversation conversation = _IMManager.instance.getConversation(info.getConversationId());
        if (conversation != null) {
            conversation.sendMessage(info);
        }
    }

    abstract void makeContent();

    @Override
    public SDPMessage getData() {
        return mMessage;
    }

    public View getView() {
        return this;
    }

    public void setMessageStatus(SDPMessage message) {
        // A message with no status shows no status indicator, since a switch on a null enum
        // would throw.
        if (message.getStatus() == null) {
            return;
        }
        switch (message.getStatus()) {
            case SEND_SENDING: {
                // The spinner is only shown here, never hidden; it relies on setData having reset
                // it beforehand.
                mPbSend.setVisibility(VISIBLE);
            }
            break;
            case SEND_FAIL:
            case SEND_FORBIDDEN: {
                mProgressSend.setVisibility(View.GONE);
                mFailSend.setVisibility(VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    public void setFileStatus(SDPFile file) {
        if (null == file || null == file.getStatus()) {
            return;
        }
        switch (file.getStatus()) {
            case TRANSMITTING: {
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.VISIBLE);
                    // Example: a fraction of 0.456 gives 45.0 from getProgress, so the label reads
                    // 45.0%.
                    mProgressSend.setText(getProgress(file) + "%");
                }
                else {
                    mProgressReceive.setVisibility(View.VISIBLE);
                    mProgressReceive.setText(getProgress(file) + "%");
                }
            }
            break;
            case TRANSMIT_FAIL: {
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.GONE);
                    mFailSend.setVisibility(View.VISIBLE);
                }
                else {
                    mProgressReceive.setVisibility(View.GONE);
                    mFailReceive.setVisibility(View.VISIBLE);
                }
            }
            break;
            case TRANSMIT_SUCCESS: {
                if (mIsFromLocal) {
                    mProgressSend.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE matches the reset in setData for the send-side
                    // fail icon.
                    mFailSend.setVisibility(View.INVISIBLE);
                }
                else {
                    mProgressReceive.setVisibility(View.GONE);
                    mFailReceive.setVisibility(View.GONE);
                }
            }
            break;
            default:
                break;
        }
    }

    public double getProgress(SDPFile file) {
        // The raw fraction is kept in mProgress. It is multiplied by PERCENT and truncated toward
        // zero, so 0.999 becomes 99 and is returned as 99.0.
        mProgress = file.getTransmitProgress();
        int progress = (int) (mProgress * PERCENT);
        return progress;
    }


    /**
     * Download action.
     *
     * @param file the file
     */
    protected void downloadAction(SDPFile file) {
        try {
            // The download starts only when no local copy exists; failures are logged and not
            // shown to the user.
            if (!file.isFileExists()) {
                file.download();
            }
        } catch (IMException e) {
            e.printStackTrace();
            Logger.e("chatLog", "do download action fail:" + e.getMessage());
        }
    }

    /**
     * May return null when the message has no file; the callers in this class check for null
     * before using it.
     */
    abstract SDPFile getSDPFile();

}
