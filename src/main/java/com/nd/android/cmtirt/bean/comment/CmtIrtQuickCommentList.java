/*
 * Has the same shape as the regular comment page: items holds CmtIrtComment objects and count
 * holds the total. Jackson binds both keys through the field annotations.
 */
package com.nd.android.cmtirt.bean.comment;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A page of quick (preset) comments and, when asked for, the total.
 */
public class CmtIrtQuickCommentList implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<CmtIrtComment> mItems;

	@JsonProperty("count")
	private int mCount;

	public List<CmtIrtComment> getItems() {
		return mItems;
	}

	public void setItems(List<CmtIrtComment> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
