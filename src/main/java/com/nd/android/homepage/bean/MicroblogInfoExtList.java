/*
 * Wraps one page of extended posts for JSON binding: Jackson maps the "items" array into mItems
 * and the "count" number into mCount.
 */
package com.nd.android.homepage.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

public class MicroblogInfoExtList extends MicroblogBaseType {

	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so it stays null when the JSON lacks an "items" key.
	 */
	@JsonProperty("items")
	private List<MicroblogInfoExt> mItems;
	
	@JsonProperty("count")
	private int mCount;
	
	public List<MicroblogInfoExt> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogInfoExt> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
