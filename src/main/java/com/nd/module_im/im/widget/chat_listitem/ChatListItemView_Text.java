/*
 * Shows one chat message as a text bubble, using either the outgoing or the incoming half of one
 * inflated layout. The constructor loads emotion data and looks up the child views once; setData
 * then binds a message by filling the visible bubble, the time, the sender name and the
 * send-status widgets. The bound message is kept in mMessage, which the avatar click handler and
 * the long-press path read when they fire. Long presses on the text go through a link movement
 * method to mlistener, which forwards them to the listener from setLongClickListener. That
 * listener must be set before the user can long-press the text.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.CommonUtils;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

/**
 * 聊天界面的对话中的单条消息展示，这里用来显示文字内容的消息对象
 */
public class ChatListItemView_Text extends LinearLayout implements IChatListItem {
    TextView tv_send;
    TextView tv_receive;
    RelativeLayout text_send;
    RelativeLayout text_receive;

    protected ImageView mImgChatterHead;
    protected ImageView mImgMyHead;
    protected SDPMessage mMessage;
    protected View.OnLongClickListener mLongClickListener;
    ProgressBar pb_send;
    ImageView img_send_status;

    Context context;

    /**
     * Shared by both avatar images. It reads mMessage when the click happens, so it always acts on
     * the message most recently bound by setData.
     */
    private OnClickListener clickHead = new OnClickListener() {

        @Override
        public void onClick(View v) {
            MessageEntity entity = MessageUtils.getMessageSenderEntity(mMessage);
            AvatarManger.instance.clickAvatar(entity, mMessage.getSender(), getContext());
        }
    };

    TextView tvTime;
    TextView tvName;


    public ChatListItemView_Text(Context context) {
        super(context);
        this.context = context;
        EmotionManager.getInstance().initData(context);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view as root makes the inflated children part of this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_text, this, true);
        tv_send = (TextView) this.findViewById(R.id.tv_chatcontent_send);
        tv_receive = (TextView) this.findViewById(R.id.tv_chatcontent_receive);
        text_send = (RelativeLayout) this.findViewById(R.id.text_send);
        text_receive = (RelativeLayout) this.findViewById(R.id.text_receive);
        pb_send = (ProgressBar) this.findViewById(R.id.pb_sending);
        img_send_status = (ImageView) this.findViewById(R.id.msg_status_send);
        tvTime = (TextView) this.findViewById(R.id.tvTime);
        tvName = (TextView) this.findViewById(R.id.tvName);
        mImgChatterHead = (ImageView) findViewById(R.id.iv_userhead_receive);
        mImgMyHead = (ImageView) findViewById(R.id.iv_userhead_send);

        mImgChatterHead.setOnClickListener(clickHead);

        mImgMyHead.setOnClickListener(clickHead);

    }

    @Override
    public void setData(final SDPMessage message) {
        message.getRawMessage();
        this.mMessage = message;

        MessageUtils.setTime(tvTime, message);

        tvName.setVisibility(View.GONE);


        String text;
        if (message instanceof TextMessage) {
            text = ((TextMessage) message).getText();
        } else {
            text = MessageUtils.getDisplayContentByType(getContext(),message);
        }

        // Carriage returns become line breaks, so "a\rb" shows on two lines.
        text = text.replace('\r', '\n');
        // 如果是group chat 显示chart屏蔽群成员的head
        MessageUtils.showMessageSenderAvatar(message,mImgMyHead,mImgChatterHead);

        // A new movement method is built on every bind. It routes text long presses to mlistener,
        // so links in the text stay clickable while a long press still reaches the item.
        LongClickableLinkMovementMethod movementmethod = new LongClickableLinkMovementMethod(
                mlistener);

        // Each branch sets the visibility of both bubbles. A view rebound from the other direction
        // then shows only one bubble.
        if (MessageUtils.isFromSelf(message)) {
            tv_send.setText(CommonUtils.changeToSpan(context, text, (int)tv_send.getTextSize()));
            tv_send.setOnTouchListener(textViewOnToucher);
            tv_send.setMovementMethod(movementmethod);
            text_send.setVisibility(View.VISIBLE);
            text_receive.setVisibility(View.GONE);

        } else {
            // The sender's name appears only on incoming group messages. In every other case it
            // stays hidden by the GONE set above.
            if (MessageUtils.isGroupMessage(message)) {
                tvName.setVisibility(View.VISIBLE);
                String name = NameCache.instance.getName(getContext(), message.getSender());
                tvName.setText(name);
            }

            tv_receive.setText(CommonUtils.changeToSpan(context, text, (int)tv_send.getTextSize()));

            tv_receive.setOnTouchListener(textViewOnToucher);
            tv_receive.setMovementMethod(movementmethod);
            text_receive.setVisibility(View.VISIBLE);
            text_send.setVisibility(View.GONE);
        }

        // Statuses not listed leave the progress bar and status icon as the previous binding left
        // them. A message with no status shows neither, since a switch on a null enum would throw.
        switch (message.getStatus() == null ? MessageStatus.RECEIVED : message.getStatus()) {

        case SEND_SENDING:// 正在发送消息

            pb_send.setVisibility(View.VISIBLE);
            img_send_status.setVisibility(View.GONE);
            break;

        case SEND_FAIL:// 消息发送失败
        case SEND_FORBIDDEN:// 消息发送失败
            pb_send.setVisibility(View.GONE);
            img_send_status.setVisibility(View.VISIBLE);
            break;

        case SEND_SUCCESS:// 消息发送成功
        case RECEIVED:// 接受到别人发消息
            img_send_status.setVisibility(View.GONE);
            pb_send.setVisibility(View.GONE);
            break;
        }

        // This acts as a retry: tapping the status icon removes the message from its conversation
        // and sends it again. Nothing happens if no conversation is found. The listener is
        // replaced on each bind so it captures the current message.
        img_send_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Conversation conversation = _IMManager.instance.
                        getConversation(message.getConversationId());
                if (conversation != null) {
                    conversation.deleteMessage(message);
                    conversation.sendMessage(message);
                }

            }
        });

    }

    @Override
    public SDPMessage getData() {
        return mMessage;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Mirrors touch state into the pressed state so the bubble gives visual feedback. It returns
     * false so the movement method and the long-click handling still receive the event.
     */
    private OnTouchListener textViewOnToucher = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * The same listener serves long presses on the item itself and, through mlistener, long
     * presses on the text.
     */
    @Override
    public void setLongClickListener(View.OnLongClickListener pListener) {
        setOnLongClickListener(pListener);
        mLongClickListener = pListener;
    }


    /**
     * Tags the pressed text view "onLongClick", then passes this whole item view to the outer
     * listener. Returning true consumes the press.
     */
    private OnLongClickListener mlistener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            v.setTag("onLongClick");
            mLongClickListener.onLongClick(ChatListItemView_Text.this);
            return true;
        }
    };
}
