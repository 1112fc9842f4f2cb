/*
 * Pairs a list of microblog beans with an int count through plain getters and setters; nothing is
 * checked, the list is stored as given and stays null until setItems runs.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.List;

/**
 * A page of MicroblogInfoExt and the server's total.
 */
public class MicroblogInfoExtList extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	private List<MicroblogInfoExt> mItems;
	private int mCount;

	public List<MicroblogInfoExt> getItems() {
		return mItems;
	}

	public void setItems(List<MicroblogInfoExt> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
