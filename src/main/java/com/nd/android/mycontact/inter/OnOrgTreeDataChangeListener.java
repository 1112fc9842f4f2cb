/*
 * Callbacks to the page: a limit check before a user is checked, the resulting check change, and a
 * single-select tap.
 */
package com.nd.android.mycontact.inter;

import java.util.List;

/**
 * 组织树的选择变化，由使用组织树的页面实现
 */
public interface OnOrgTreeDataChangeListener {
	/**
	 * @return 选中该用户是否超出数量限制
	 */
	boolean isNumberLimit(List<Long> checkIds, long userId);

	void onUserClickCheckChange(long userId, boolean isCheck);

	void onSingleClick(long userId);
}
