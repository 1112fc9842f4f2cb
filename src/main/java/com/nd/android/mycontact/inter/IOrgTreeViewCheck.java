/*
 * Contract for check state in the tree: register a listener, seed the checked and invalid user
 * ids, then toggle single users.
 */
package com.nd.android.mycontact.inter;

import java.util.List;

/**
 * 组织树的选中状态
 */
public interface IOrgTreeViewCheck {
	void setOnOrgTreeDataChangeListener(OnOrgTreeDataChangeListener onOrgTreeDataChangeListener);

	void initCheck(List<Long> checkUserIds, List<Long> invalidUserIds);

	void setCheck(long userId, boolean isCheck);
}
