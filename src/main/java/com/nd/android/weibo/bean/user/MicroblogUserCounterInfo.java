/*
 * Jackson fills uid, three counts and a followed flag from the reply's snake_case keys.
 */
package com.nd.android.weibo.bean.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * A user's microblog page counts and whether the current user follows them.
 */
public class MicroblogUserCounterInfo extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("uid")
	private long mUid;

	/**
	 * The key idols_num is read into mIdosNum and exposed as getIdosNum.
	 */
	@JsonProperty("idols_num")
	private int mIdosNum;

	@JsonProperty("fans_num")
	private int mFansNum;

	@JsonProperty("microblog_num")
	private int mMicroblogNum;

	/**
	 * The primitive counts and flag read as 0 or false when a key is absent.
	 */
	@JsonProperty("followed")
	private boolean mFollowed;

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public int getIdosNum() {
		return mIdosNum;
	}

	public void setIdosNum(int idosNum) {
		this.mIdosNum = idosNum;
	}

	public int getFansNum() {
		return mFansNum;
	}

	public void setFansNum(int fansNum) {
		this.mFansNum = fansNum;
	}

	public int getMicroblogNum() {
		return mMicroblogNum;
	}

	public void setMicroblogNum(int microblogNum) {
		this.mMicroblogNum = microblogNum;
	}

	public boolean isFollowed() {
		return mFollowed;
	}

	public void setFollowed(boolean followed) {
		this.mFollowed = followed;
	}
}
