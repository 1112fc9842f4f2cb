/*
 * A page whose items are CmtIrtObjectCounter entries, kept in the order of the JSON array, with
 * count beside them. Jackson binds both through the field annotations.
 */
package com.nd.android.cmtirt.bean.filter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;

import java.io.Serializable;
import java.util.List;

/**
 * Objects ordered by heat.
 */
public class CmtIrtHotList implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<CmtIrtObjectCounter> mItems;

	@JsonProperty("count")
	private int mCount;

	public List<CmtIrtObjectCounter> getItems() {
		return mItems;
	}

	public void setItems(List<CmtIrtObjectCounter> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
