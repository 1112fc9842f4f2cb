/*
 * Jackson maps the reply's items and count keys onto the two private fields through JsonProperty.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of microblogs and, when asked for, the total.
 */
public class MicroblogDetailList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<MicroblogInfo> mItems;

	/**
	 * An int, so a missing count reads as 0, not as unknown.
	 */
	@JsonProperty("count")
	private int mCount;

	public List<MicroblogInfo> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogInfo> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
