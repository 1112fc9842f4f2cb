package com.nd.module_im.viewInterface.contact;

import com.nd.android.mycontact.inter.OnOrgTreeMultiResultListener;

/**
 * 组织树多选, with a cap on how many users may be picked and the users already picked
 */
public interface OnOrgTreeLimitMultiResultListener extends OnOrgTreeMultiResultListener {
	/**
	 * @return the most users that may be picked; -1 keeps the tree closed
	 */
	int limit();

	/**
	 * @return uids shown as picked already
	 */
	long[] getSelectUsers();
}
