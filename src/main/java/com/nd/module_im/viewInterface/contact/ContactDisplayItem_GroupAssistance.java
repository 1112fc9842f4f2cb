/*
 * Contact-list entry for the group assistant. It is enabled only in NORMAL mode, and a click opens
 * GroupAssistanceActivity with the current activity's intent extras.
 */
package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.group.activity.GroupAssistanceActivity;

/**
 * 群助手
 */
public class ContactDisplayItem_GroupAssistance implements IContactDisplayItem {
	public ContactDisplayItem_GroupAssistance() {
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
		view.setText(R.string.chat_group_assistance);
	}

	@Override
	public void onClick(Activity context) {
		Intent intent = new Intent(context, GroupAssistanceActivity.class);
		// The extras are copied only when the calling activity's intent has some; when getExtras
		// returns null, the new intent starts empty.
		Bundle extras = context.getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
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
		// Unlike the other items, a null type throws here instead of disabling the entry. As a
		// result, getDisplayItems(null) fails once this item is registered.
		if (type == null) {
			throw new IllegalArgumentException();
		}

		boolean result = false;
		// Only NORMAL enables the entry; TRANSFER and SELECT_USER both fall through to default and
		// stay false.
		switch (type) {
		case NORMAL:
			result = true;
			break;
		default:
			break;
		}

		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		return o != null && (o instanceof ContactDisplayItem_GroupAssistance);
	}

}
