/*
 * A row of the recent-conversation list. Each constructor inflates the layout and looks up the
 * children once. setData binds a RecentConversation: avatar, pinned and no-disturb markers, VIP
 * badge, time, name, last message, send-status icon and unread badge. It also installs row click
 * and long-click listeners that forward to the conversation. setSearchData reuses the view for
 * search results, hiding the list-only decorations and removing the row listeners. The listeners
 * read mContact when the click happens, so a reused view acts on the conversation bound most
 * recently.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.DisplayUtil;
import com.nd.module_im.common.utils.TimeUtils;
import com.nd.module_im.common.utils.UserCache;
import com.nd.module_im.im.bean.RecentConversation;

import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;

/**
 * 最近聊天列表项
 *
 */
public class RecentContactItemView extends RelativeLayout {

	protected ImageView mIvPic;

	protected ImageView mIvStatus;

	protected TextView mTvLatestMsgTime;

	protected TextView mTvUnreadMsgCount;

	protected TextView mTvMsgTitle;

	protected TextView mTvMsgContent;
	protected TextView tvUp;
	protected TextView tvNoDisturb;

	protected RecentConversation mContact;
	/**
	 * Badge size in pixels, converted from 15dp once in initView.
	 */
	protected int mAuthImgSize = 0;
	private View.OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mContact != null) {
				mContact.clickAvatar(getContext());
			}
		}
	};

	private OnClickListener clickItem = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mContact != null) {
				mContact.onClick(getContext());
			}

		}
	};

	/**
	 * Returns true only when a conversation is bound; otherwise the long press is not consumed.
	 */
	private OnLongClickListener longClickItem = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			boolean isProcessed = false;
			if (mContact != null) {
				mContact.onLongClick(getContext());
				isProcessed = true;
			}

			return isProcessed;
		}
	};

	public RecentContactItemView(Context context) {
		super(context);
		initView(context);
	}

	public RecentContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecentContactItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context) {
		//查询所有表情数据
		EmotionManager.getInstance().initData(context);

		// Attaching to this view makes the layout's children direct children of this
		// RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.chat_listitem_recentcontact, this, true);

		mIvPic = (ImageView) findViewById(R.id.imgLogo); // 联系人头像
		mTvLatestMsgTime = (TextView) findViewById(R.id.tvTime); // 最新消息时间
		mTvMsgTitle = (TextView) findViewById(R.id.tvName); // 消息标题
		mTvMsgContent = (TextView) findViewById(R.id.tvMsg); // 消息内容
		tvUp = (TextView) findViewById(R.id.tvUp);//置顶的标志
        tvNoDisturb = (TextView) findViewById(R.id.tvNoDisturb);//设置免打扰图标

		mIvStatus = (ImageView) findViewById(R.id.imgStatus);//消息发送状态
		mTvUnreadMsgCount = (TextView) findViewById(R.id.tvUnreadCount);//消息未读数目

		// The avatar listener is set once here and survives both setData and setSearchData.
		mIvPic.setOnClickListener(mListener);
		mAuthImgSize = DisplayUtil.dip2px(context, 15f);
	}

	public void setData(RecentConversation contact) {
		if (contact == null)
			return;

		mContact = contact;
		// 时间取高32位，单位为秒
		String time = TimeUtils.getVTLastTime((contact.getTime() >> 32) * 1000L, false);

		contact.showAvatar(mIvPic);
		// A positive pin time marks the conversation as pinned.
		if(contact.getUpTime() > 0){
			//置顶
			tvUp.setVisibility(VISIBLE);
		}else{
			tvUp.setVisibility(GONE);
		}

        if(ConversationUtils.isNoDisturb(contact.conversationId)){
            tvNoDisturb.setVisibility(VISIBLE);
        }else{
            tvNoDisturb.setVisibility(GONE);
        }

		boolean isAuth = UserCache.instance.isVip(contact.getContactId(), contact.isGroup());
		if (isAuth) {
			Drawable drawable = getResources().getDrawable(R.drawable.chat_recent_conversation_auth);
			// setCompoundDrawables draws nothing for a drawable without bounds, so a square of
			// mAuthImgSize is set first.
			drawable.setBounds(0, 0, mAuthImgSize, mAuthImgSize);
			mTvMsgTitle.setCompoundDrawables(null, null, drawable, null);
		} else {
			mTvMsgTitle.setCompoundDrawables(null, null, null, null);
		}

		mTvLatestMsgTime.setText(time);// 更新时间

		String name = contact.getName(getContext());
		mTvMsgTitle.setText(name); // 更新标题

		// The content view's text size in pixels, truncated to int, is passed so the last-message
		// text can be built for that size.
		CharSequence text = contact.getLastMsg(getContext(), (int)mTvMsgContent.getTextSize());
		mTvMsgContent.setText(text); // 更新文本
		setStatus(contact);
		setUnreadCount(contact);

		// The row listeners are set again on every bind, replacing the null listeners
		// setSearchData may have left.
		setOnClickListener(clickItem);

		setOnLongClickListener(longClickItem);
	}

	/**
	 * 搜索结果列表项
	 * 
	 */
	public void setSearchData(RecentConversation contact){
		if(contact == null)
			return;

		mContact = contact;
		mTvUnreadMsgCount.setVisibility(GONE);
		mIvStatus.setVisibility(GONE);
		mTvLatestMsgTime.setVisibility(GONE);
		tvUp.setVisibility(GONE);
		
		contact.showAvatar(mIvPic);
		
		
		String name = contact.getName(getContext());
		mTvMsgTitle.setText(name);

		mTvMsgContent.setText(contact.getLastMsg(getContext(), (int) mTvMsgContent.getTextSize()));

		// Row clicks and long clicks are turned off; the avatar click set in initView still works.
		setOnClickListener(null);
		setOnLongClickListener(null);
	}


	private void setStatus(RecentConversation reConversation) {
		// 设置消息发送状态
		MessageStatus curStatus = MessageStatus.getType(reConversation.getMessageStatus());
		mIvStatus.setVisibility(GONE);
		if (curStatus != null) {
			switch (curStatus) {
				case SEND_FAIL:
				case SEND_FORBIDDEN:
					mIvStatus.setBackgroundResource(R.drawable.chat_msg_send_failed);
					mIvStatus.setVisibility(VISIBLE);
					break;
				case SEND_SENDING:
					mIvStatus.setBackgroundResource(R.drawable.chat_msg_sending);
					mIvStatus.setVisibility(VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Examples: 0 gives INVISIBLE, which keeps the badge's layout space; 5 shows "5"; 150 shows
	 * "99+".
	 */
	private void setUnreadCount(RecentConversation contact) {
		// 未读图标
		int unreadNum = contact.getUnreadCount();
		if (unreadNum > 0) {
			mTvUnreadMsgCount.setVisibility(VISIBLE);
			if (unreadNum > 99) {
				mTvUnreadMsgCount.setText("99+");
			} else {
				mTvUnreadMsgCount.setText(String.valueOf(unreadNum));
			}
		} else {
			mTvUnreadMsgCount.setVisibility(INVISIBLE);
		}
	}

	public RecentConversation getContact() {
		return mContact;
	}
}
