/*
 * Same shape as the other list beans: an items list of MicroblogIdol and a count.
 */
package com.nd.android.weibo.bean.relation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * Several follow relations.
 */
public class MicroblogIdolList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	/**
	 * No initializer, so items stays null unless the reply has the key or setItems is called.
	 */
	@JsonProperty("items")
	private List<MicroblogIdol> mItems;

	@JsonProperty("count")
	private int mCount;

	public List<MicroblogIdol> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogIdol> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
