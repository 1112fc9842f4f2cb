/*
 * The page header as Jackson reads it from JSON: header items plus the signature settings. Only
 * the items can be replaced after parsing. A missing show_sign leaves the flag false, and missing
 * strings stay null.
 */
package com.nd.android.pagesdk.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 个人页头部信息
 */
public class PageHeaderInfo extends PageBaseType {
	private static final long serialVersionUID = 1L;

	/** 头部内容 */
	@JsonProperty("items")
	private List<PageHeaderItem> mItems;

	/** 是否显示用户的签名 */
	@JsonProperty("show_sign")
	private boolean mShowSign;

	/** 签名所在的用户扩展信息域 */
	@JsonProperty("sign_realm")
	private String mSignRealm;

	/** 不显示用户签名时的文字 */
	@JsonProperty("sign_text")
	private String mSignText;

	public List<PageHeaderItem> getItems() {
		return mItems;
	}

	public void setItems(List<PageHeaderItem> items) {
		mItems = items;
	}

	public boolean isShowSign() {
		return mShowSign;
	}

	public String getSignRealm() {
		return mSignRealm;
	}

	public String getSignText() {
		return mSignText;
	}
}
