/*
 * Receives the one user picked in single-select mode.
 */
package com.nd.android.mycontact.inter;

import com.nd.smartcan.accountclient.core.User;

/**
 * 组织树单选的结果
 */
public interface OnOrgTreeResultListner {
	void OnResult(User user);
}
