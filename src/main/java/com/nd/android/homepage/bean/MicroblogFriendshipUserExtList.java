/*
 * Wraps one page of extended friendship users for JSON binding: Jackson maps the "items" array
 * into mItems and the "count" number into mCount.
 */
package com.nd.android.homepage.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

public class MicroblogFriendshipUserExtList extends MicroblogBaseType
{
	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so it stays null when the JSON lacks an "items" key.
	 */
	@JsonProperty("items")
	private List<MicroblogFriendshipUserExt> mItems;
	
	@JsonProperty("count")
	private int mCount;
	
	public List<MicroblogFriendshipUserExt> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogFriendshipUserExt> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
