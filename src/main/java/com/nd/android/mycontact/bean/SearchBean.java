/*
 * Holds one search hit as a public, mutable User field that callers set and read directly.
 */
package com.nd.android.mycontact.bean;

import com.nd.smartcan.accountclient.core.User;

/**
 * 搜索结果的一项
 */
public class SearchBean {
	public User user;
}
