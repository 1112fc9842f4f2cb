/*
 * Contact-list entry for blacklist management. It appears only in NORMAL mode, and a click starts
 * BlackListManagerActivity without copying the caller's extras.
 */
package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.friend.activity.BlackListManagerActivity;

/**
 * 黑名单管理项
 */
public class ContactDisplayItem_BlackList implements IContactDisplayItem {
	public ContactDisplayItem_BlackList() {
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
		view.setText(R.string.chat_blacklist_manager);
	}

	@Override
	public void onClick(Activity context) {
		Intent intent = new Intent(context, BlackListManagerActivity.class);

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
		// A null type disables the entry instead of throwing.
		return (type != null && type.equals(ContactDisplayType.NORMAL));
	}
	
	@Override
	public boolean equals(Object o) {
		// Class-based equality lets the factory reject a second instance of this item.
		return o != null && (o instanceof ContactDisplayItem_BlackList);
	}

}
