/*
 * A row of the contact search results. The constructor loads emotion data and inflates the layout.
 * updateContent binds a RecentConversation: avatar, name, a type label (group, system agent or
 * person) and the last message, with the contact id shown only for non-group entries. Clicks on
 * the whole row and on the avatar both go to the bound result's onClick.
 */
package com.nd.module_im.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.bean.RecentConversation;

import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 搜索用户列表项
 * 
 */
public class SearchContactItemView extends RelativeLayout implements View.OnClickListener{

	private View mRoot;
	private ImageView mContactPic;
	private TextView mContactName;
	private TextView mContactNo;
	private TextView mContactType;
	private TextView mContactAdd;

	private Context mContext;
	private RecentConversation mSearchResult;

	public SearchContactItemView(Context context) {
		super(context);
		mContext = context;

		//查询所有表情数据
		EmotionManager.getInstance().initData(mContext);
		init();
	}

	private void init() {
		// With this as root the layout is attached, so mRoot is this view itself.
		mRoot = LayoutInflater.from(getContext()).inflate(R.layout.chat_search_contact_item, this);
		mContactPic = (ImageView)mRoot.findViewById(R.id.civ_contact_pic);
		mContactName = (TextView)mRoot.findViewById(R.id.tv_contact_name);
		mContactNo = (TextView)mRoot.findViewById(R.id.tv_contact_no);
		mContactType = (TextView)mRoot.findViewById(R.id.tv_contact_type);
		mContactAdd = (TextView)mRoot.findViewById(R.id.tv_contact_additional);

		mRoot.setOnClickListener(this);
		mContactPic.setOnClickListener(this);
	}

	/**
	 * searchResult must not be null, since it is used straight away; it is also kept for later
	 * clicks.
	 */
	public void updateContent(RecentConversation  searchResult) {
		mSearchResult = searchResult;

		searchResult.showAvatar(mContactPic);

		// An empty contact id shows a fixed placeholder name instead of asking the conversation
		// for one.
		String name = TextUtils.isEmpty(searchResult.getContactId()) ? "unknown contact" 
				: searchResult.getName(getContext());
		mContactName.setText(name);

		String type;
		// 群会话
		if (ConversationUtils.isGroupConversation(searchResult.conversationId)) {
			mContext.getString(R.string.chat_contact_group);
			type = mContext.getString(R.string.chat_contact_group);
			mContactNo.setVisibility(View.GONE);
		} else {
			// Repeats the test from the enclosing condition for the same conversation id.
			boolean isGroup = ConversationUtils.isGroupConversation(searchResult.conversationId);
			MessageEntity msgEntity = MessageEntity.getType(searchResult.getContactId(), isGroup);
			// Friend and group agent entities are labelled as system contacts; every other
			// non-group entry, or a null entity, is labelled as a person.
			if (msgEntity != null
					&& (msgEntity.equals(MessageEntity.FRIEND_AGENT)
							|| msgEntity.equals(MessageEntity.GROUP_AGENT))) {
				type = mContext.getString(R.string.chat_contact_system);
			} else {
				type = mContext.getString(R.string.chat_contact_person);
			}

			mContactNo.setVisibility(View.VISIBLE);
			mContactNo.setText("(" + searchResult.getContactId() + ")");
		}
		mContactType.setText(type);
		mContactAdd.setText(searchResult.getLastMsg(getContext(),(int)mContactAdd.getTextSize()));
	}

	@Override
	public void onClick(View arg0) {
		// updateContent must run before any click, because mSearchResult is used without a null
		// check.
		mSearchResult.onClick(getContext());
	}

}
