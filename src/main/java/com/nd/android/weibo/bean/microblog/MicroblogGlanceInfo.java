/*
 * Holds the id and glance_num keys of the reply that MicroblogDao.addMicroblogGlance parses.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * A microblog's view count after a view was added.
 */
public class MicroblogGlanceInfo extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String mId;

	/**
	 * An int field, so an absent key leaves 0.
	 */
	@JsonProperty("glance_num")
	private int mGlanceNum;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public int getGlanceNum() {
		return mGlanceNum;
	}

	public void setGlanceNum(int glanceNum) {
		this.mGlanceNum = glanceNum;
	}
}
