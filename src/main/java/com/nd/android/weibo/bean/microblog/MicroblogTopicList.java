/*
 * The reply type of MicroblogDao.getHotTopicList: items is the page and count is the total.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of topics and, when asked for, the total.
 */
public class MicroblogTopicList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<MicroblogTopic> mItems;

	/**
	 * Reads 0 when the reply has no count key, so 0 does not prove there are no topics.
	 */
	@JsonProperty("count")
	private int mCount;

	public List<MicroblogTopic> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogTopic> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
