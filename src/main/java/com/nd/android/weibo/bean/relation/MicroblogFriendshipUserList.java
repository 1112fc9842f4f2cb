/*
 * Jackson maps the items and count keys, with MicroblogFriendshipUserInfo as the element type.
 */
package com.nd.android.weibo.bean.relation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of following or fans entries and, when asked for, the total.
 */
public class MicroblogFriendshipUserList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	/**
	 * No initializer, so items stays null when the reply has no items key; check before iterating.
	 */
	@JsonProperty("items")
	private List<MicroblogFriendshipUserInfo> mItems;

	/**
	 * 0 when absent, like the other list beans.
	 */
	@JsonProperty("count")
	private int mCount;

	public List<MicroblogFriendshipUserInfo> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogFriendshipUserInfo> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
