/*
 * One category that Jackson reads from JSON; the "items" array fills the item list, which stays
 * null when the key is absent.
 */
package com.nd.android.pagesdk.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 个人页的一个分类
 */
public class PageCategory extends PageBaseType {
	private static final long serialVersionUID = 1L;

	/** 分类下的项目 */
	@JsonProperty("items")
	private List<PageCategoryItem> mItemInfos;

	public List<PageCategoryItem> getItemInfos() {
		return mItemInfos;
	}
}
