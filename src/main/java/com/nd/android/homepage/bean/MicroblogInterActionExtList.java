/*
 * Wraps one page of extended interactions for JSON binding: Jackson maps the "items" array into
 * mItems and the "count" number into mCount.
 */
package com.nd.android.homepage.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

public class MicroblogInterActionExtList extends MicroblogBaseType {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so it stays null when the JSON lacks an "items" key.
	 */
	@JsonProperty("items")
	private List<MicroblogInterActionExt> mItems;
	
	@JsonProperty("count")
	private int mCount;
	
	public List<MicroblogInterActionExt> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogInterActionExt> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
