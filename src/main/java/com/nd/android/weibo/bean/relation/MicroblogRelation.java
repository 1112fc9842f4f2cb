/*
 * Holds the other user's uid and two flags read from the keys followed and followed_me.
 */
package com.nd.android.weibo.bean.relation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * How the current user and another user follow each other.
 */
public class MicroblogRelation extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("uid")
	private long mUid;

	/**
	 * Both flags are primitive, so a missing key reads as false, which means not following.
	 */
	@JsonProperty("followed")
	private boolean mFollowed;

	/**
	 * The two flags are independent; the bean never derives one from the other.
	 */
	@JsonProperty("followed_me")
	private boolean mFollowedMe;

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public boolean isFollowed() {
		return mFollowed;
	}

	public void setFollowed(boolean followed) {
		this.mFollowed = followed;
	}

	public boolean isFollowedMe() {
		return mFollowedMe;
	}

	public void setFollowedMe(boolean followedMe) {
		this.mFollowedMe = followedMe;
	}
}
