/*
 * A page of CmtIrtInterAction objects under items, with the total under count. Jackson reads both
 * through the field annotations, leaving items null and count 0 when those keys are absent.
 */
package com.nd.android.cmtirt.bean.interaction;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A page of interactions and, when asked for, the total.
 */
public class CmtIrtInterActionList implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<CmtIrtInterAction> mItems;

	@JsonProperty("count")
	private int mCount;

	public List<CmtIrtInterAction> getItems() {
		return mItems;
	}

	public void setItems(List<CmtIrtInterAction> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
