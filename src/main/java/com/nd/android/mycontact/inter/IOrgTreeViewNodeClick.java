/*
 * Contract behind a user row: membership tests, adding and removing checked ids with a flag for
 * whether to notify, binding a row's CheckBox to a uid, and single-select taps.
 */
package com.nd.android.mycontact.inter;

import android.content.Context;
import android.widget.CheckBox;

/**
 * 组织树用户节点的点击
 */
public interface IOrgTreeViewNodeClick {
	boolean isExistUser(long userId);

	void addUser(long userId, boolean isNeedNotify);

	void removeUser(long userId, boolean isNeedNotify);

	void removeOrAdd(long userId, boolean isCheck, boolean isNeedNotify);

	void setAdapterCheckBox(CheckBox checkBox, long uid);

	void onSingleClick(Context context, long uid);
}
