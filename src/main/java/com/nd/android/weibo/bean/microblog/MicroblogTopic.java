/*
 * Jackson fills the four keys id, tid, name and count; MicroblogTopicList holds pages of these.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * A topic (hash tag) and how often it was used.
 */
public class MicroblogTopic extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	/**
	 * Two identifiers exist, id as a string and tid as a long; keep each in its own type.
	 */
	@JsonProperty("id")
	private String mId;

	@JsonProperty("tid")
	private long mTid;

	@JsonProperty("name")
	private String mName;

	/**
	 * The use count, as an int, so an absent key reads as 0.
	 */
	@JsonProperty("count")
	private int mCount;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public long getTid() {
		return mTid;
	}

	public void setTid(long tid) {
		this.mTid = tid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
}
