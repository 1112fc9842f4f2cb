/*
 * The uids under items are boxed Long values, so a JSON null inside the array comes through as a
 * null entry. count holds the total beside them.
 */
package com.nd.android.cmtirt.bean.interaction;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A list of user ids.
 */
public class CmtIrtUidList implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<Long> mItems;

	@JsonProperty("count")
	private int mCount;

	public List<Long> getItems() {
		return mItems;
	}

	public void setItems(List<Long> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
