/*
 * Jackson-mapped entry of a personal page header, with name, icon, value and addition strings.
 * Each field and its getter and setter carry the same JSON property name, so reading and writing
 * use identical keys.
 */
package com.nd.android.pagesdk.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 个人页头部信息内容实体
 */

public class PageHeaderItem extends PageBaseType {
	/** 头部名称 */
	@JsonProperty("name")
	private String mName;

	/** 头部图标 */
	@JsonProperty("icon")
	private String mIcon;

	/** 头部内容 */
	@JsonProperty("value")
	private String mValue;

	/** 附加字段 */
	@JsonProperty("addition")
	private String mAddition;

	@JsonProperty("name")
	public String getName() {
		return mName;
	}

	@JsonProperty("name")
	public void setName(String name) {
		mName = name;
	}

	@JsonProperty("icon")
	public String getIcon() {
		return mIcon;
	}

	@JsonProperty("icon")
	public void setIcon(String icon) {
		mIcon = icon;
	}

	@JsonProperty("value")
	public String getValue() {
		return mValue;
	}

	@JsonProperty("value")
	public void setValue(String value) {
		mValue = value;
	}

	/**
	 * Free-form string passed through unchanged; the class does not interpret it.
	 */
	@JsonProperty("addition")
	public String getAddition() {
		return mAddition;
	}

	@JsonProperty("addition")
	public void setAddition(String addition) {
		mAddition = addition;
	}
}
