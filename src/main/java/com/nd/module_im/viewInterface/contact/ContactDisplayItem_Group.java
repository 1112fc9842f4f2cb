package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.ContactActivity_Transmit;
import com.nd.module_im.group.activity.GroupsActivity;

/**
 * 群
 */
public class ContactDisplayItem_Group implements IContactDisplayItem {
	public ContactDisplayItem_Group() {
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
		view.setText(R.string.chat_groups);
	}

	@Override
	public void onClick(Activity context) {
		Intent intent = new Intent(context, GroupsActivity.class);
		// Extras from the current screen are passed on so the groups screen runs in the same mode.
		Bundle extras = context.getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		// In the transmit screen the result is needed, so the groups screen is started for result
		// with request code REQUEST_CODE_SELECT_FROM_GROUP.
		if (context instanceof ContactActivity_Transmit) {
			context.startActivityForResult(intent, ContactActivity_Transmit.REQUEST_CODE_SELECT_FROM_GROUP);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 当前模式下是否开放 <Br>
	 * 
	 * @param type
	 * @return
	 */
	@Override
	public boolean isEnable(ContactDisplayType type) {
		// Shown in every mode except single-user selection; a null type gives false.
		return (type != null && !type.equals(ContactDisplayType.SELECT_USER));
	}

	@Override
	public boolean equals(Object o) {
		return o != null && (o instanceof ContactDisplayItem_Group);
	}

}
