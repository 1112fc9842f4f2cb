/*
 * Contact-list entry for incoming friend requests. It is shown only in NORMAL mode, and a click
 * starts FriendRequestsActivity with no extras.
 */
package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.friend.activity.FriendRequestsActivity;

/**
 * 好友请求
 */
public class ContactDisplayItem_NewFriend implements IContactDisplayItem {

	public ContactDisplayItem_NewFriend() {
	}

	/**
	 * 显示图标<Br>
	 * 设置展示图标
	 * 
	 * @param view
	 */
	@Override
	public void showIcon(ImageView view) {
		view.setImageResource(R.drawable.chat_contact_main_list_group);
	}

	/**
	 * 显示文字<Br>
	 * 设置展示的文字
	 * 
	 * @param view
	 */
	@Override
	public void showTip(TextView view) {
		view.setText(R.string.chat_friend_requests_list);
	}

	@Override
	public void onClick(Activity context) {
		Intent intent = new Intent(context, FriendRequestsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 当前模式下是否开放 <Br>
	 * 
	 * @param type
	 * @return
	 */
	@Override
	public boolean isEnable(ContactDisplayType type) {
		// A null type returns false instead of throwing, so this item can be filtered safely with
		// a missing mode.
		return (type != null && type.equals(ContactDisplayType.NORMAL));
	}

	@Override
	public boolean equals(Object o) {
		// Any instance of this class is equal to any other, which lets the factory keep just one.
		return o != null && (o instanceof ContactDisplayItem_NewFriend);
	}

}
