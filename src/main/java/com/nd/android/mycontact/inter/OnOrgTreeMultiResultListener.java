/*
 * Receives the chosen users of a multi-select tree as one list.
 */
package com.nd.android.mycontact.inter;

import com.nd.smartcan.accountclient.core.User;

import java.util.List;

/**
 * 组织树多选的结果
 */
public interface OnOrgTreeMultiResultListener {
	void OnResult(List<User> list);
}
