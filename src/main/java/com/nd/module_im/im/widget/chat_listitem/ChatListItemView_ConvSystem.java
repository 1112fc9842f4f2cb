/*
 * Shows a system notice as one line of text, formatting the raw message through MessageUtils
 * according to its SystemNotify type. If formatting throws, the raw message text is shown instead.
 */
package com.nd.module_im.im.widget.chat_listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.MessageUtils;
import com.nd.module_im.viewInterface.chat.chatListItem.IChatListItem;

import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.SystemMessage;

/**
 * 系统消息
 */
public class ChatListItemView_ConvSystem extends LinearLayout implements IChatListItem {

	SystemMessage mMessage;
	private TextView tvTitle;

	public ChatListItemView_ConvSystem(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.chat_list_item_system, this, true);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void setData(SDPMessage message) {
		// The field is set before the try, so getData returns the message even when formatting
		// fails.
		mMessage = (SystemMessage)message;
		try {
			SystemNotify notify = ((SystemMessage)message).getSystemNotify();
			String content = MessageUtils.getContentByNotifyType(getContext(),message.getRawMessage(),notify);
			tvTitle.setText(content);
		} catch (Exception e) {
			// Falling back to the raw text keeps the row readable rather than blank when a notify
			// type cannot be formatted.
			e.printStackTrace();
			tvTitle.setText(message.getRawMessage());
		}
	}

	@Override
	public SDPMessage getData() {
		return mMessage;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setLongClickListener(OnLongClickListener listener) {
		//do nothing, system msg cant be long clicked
	}


}
