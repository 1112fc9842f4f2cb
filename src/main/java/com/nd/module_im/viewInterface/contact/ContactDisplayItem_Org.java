/*
 * Contact-list entry for the organisation tree. It is offered in every non-null mode while
 * IMComponent reports the tree as visible. A click opens OrgTreeManager's tree using the listener
 * interface that the calling activity implements.
 */
package com.nd.module_im.viewInterface.contact;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.mycontact.OrgTreeManager;
import com.nd.android.mycontact.inter.OnOrgTreeMultiResultListener;
import com.nd.android.mycontact.inter.OnOrgTreeResultListner;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;

/**
 * 组织结构
 */
public class ContactDisplayItem_Org implements IContactDisplayItem {
	public static final int REQUEST_CODE_SELECT_FROM_ORG = 1001;

	public ContactDisplayItem_Org() {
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
		view.setText(R.string.chat_org);
	}

	@Override
	public void onClick(Activity context) {

		// The checks run in order: single result, then limited multi-result, then plain
		// multi-result. An activity that implements several interfaces gets the first match, and
		// one that implements none makes the click do nothing.
		if (context instanceof OnOrgTreeResultListner) {
			OrgTreeManager.getInstance().openOrgTree(context,
					(OnOrgTreeResultListner) context);
		} else if (context instanceof OnOrgTreeLimitMultiResultListener) {
			OnOrgTreeLimitMultiResultListener listener = (OnOrgTreeLimitMultiResultListener) context;
			int limit = listener.limit();
			// A limit of -1 from the activity suppresses opening the tree; any other value is
			// passed on together with the already selected users.
			if (limit != -1) {
				OrgTreeManager.getInstance().openOrgTree(context, limit,
						listener.getSelectUsers(), listener);
			}
		} else if (context instanceof OnOrgTreeMultiResultListener) {
			OrgTreeManager.getInstance().openOrgTree(context,
					(OnOrgTreeMultiResultListener) context);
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
		// Any non-null mode qualifies, so visibility rests entirely on
		// IMComponent.isOrgTreeVisable.
		return (type != null && IMComponent.isOrgTreeVisable());
	}

	@Override
	public boolean equals(Object o) {
		return o != null && (o instanceof ContactDisplayItem_Org);
	}

}
