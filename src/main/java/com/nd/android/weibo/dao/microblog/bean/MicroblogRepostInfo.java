/*
 * Holds a repost request as JSON: the id of the microblog being reposted, the added text, and a
 * source label that defaults to "Android". Fields and accessors share the same @JsonProperty keys,
 * so Jackson binds each pair as one property.
 */
package com.nd.android.weibo.dao.microblog.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

public class MicroblogRepostInfo extends MicroblogBaseType {
	
	private static final long serialVersionUID = 855851224350767017L;


	@JsonProperty("id")
	private String mId;


	@JsonProperty("content")
	private String mContent;


	/**
	 * The default keeps source filled unless setSource overwrites it, including with null.
	 */
	@JsonProperty("source")
	private String mSource = "Android";


	@JsonProperty("source")
	public String getSource() {
		return mSource;
	}

	@JsonProperty("source")
	public void setSource(String source) {
		this.mSource = source;
	}

	@JsonProperty("id")
	public String getId() {
		return mId;
	}

	@JsonProperty("id")
	public void setId(String id) {
		this.mId = id;
	}

	@JsonProperty("content")
	public String getContent() {
		return mContent;
	}
	
	@JsonProperty("content")
	public void setContent(String mContent) {
		this.mContent = mContent;
	}

}
