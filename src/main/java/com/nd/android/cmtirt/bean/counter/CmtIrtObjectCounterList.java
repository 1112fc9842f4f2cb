/*
 * Wraps a JSON object whose items key holds counters. Unlike the paged lists it has no count, so
 * its size is the list's size.
 */
package com.nd.android.cmtirt.bean.counter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Counters of several objects.
 */
public class CmtIrtObjectCounterList implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("items")
	private List<CmtIrtObjectCounter> mItems;

	public List<CmtIrtObjectCounter> getItems() {
		return mItems;
	}

	public void setItems(List<CmtIrtObjectCounter> items) {
		this.mItems = items;
	}
}
