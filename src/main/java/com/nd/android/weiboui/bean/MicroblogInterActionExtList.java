/*
 * Pairs a list of interaction beans with an int count through plain getters and setters; the list
 * is stored as given, stays null until setItems runs, and the count starts at 0.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of MicroblogInterActionExt and the server's total.
 */
public class MicroblogInterActionExtList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	private List<MicroblogInterActionExt> mItems;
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
