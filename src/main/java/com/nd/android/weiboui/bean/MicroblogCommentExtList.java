/*
 * Holds a list of comment beans beside an int count, set and read only through plain accessors;
 * the list stays null and the count 0 until set, and the list is stored as given.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of MicroblogCommentExt and the server's total.
 */
public class MicroblogCommentExtList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	private List<MicroblogCommentExt> mItems;
	private int mCount;

	public List<MicroblogCommentExt> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogCommentExt> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
