/*
 * The page as Jackson reads it, with the title from "page_title" and the categories from
 * "categories", each null when its key is missing; there are no setters.
 */
package com.nd.android.pagesdk.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 个人页信息：标题和各分类的项目
 */
public class PageInfo extends PageBaseType {
	private static final long serialVersionUID = 1L;

	/** 页面标题 */
	@JsonProperty("page_title")
	private String mPageTitle;

	/** 分类列表 */
	@JsonProperty("categories")
	private List<PageCategory> mCategories;

	public String getPageTitle() {
		return mPageTitle;
	}

	public List<PageCategory> getCategories() {
		return mCategories;
	}
}
