/*
 * Three unread totals that Jackson reads: comment, praise and at. Each is a primitive int, so a
 * key missing from the response leaves that total at 0. There is no id, because the counts
 * describe a single user.
 */
package com.nd.android.cmtirt.bean.counter;

import com.fasterxml.jackson.annotation.JsonProperty;


import java.io.Serializable;

/**
 * Unread counts of the current user.
 */
public class CmtIrtUnreadCounter implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("comment")
	private int mComment;

	@JsonProperty("praise")
	private int mPraise;

	@JsonProperty("at")
	private int mAt;

	public int getComment() {
		return mComment;
	}

	public void setComment(int comment) {
		this.mComment = comment;
	}

	public int getPraise() {
		return mPraise;
	}

	public void setPraise(int praise) {
		this.mPraise = praise;
	}

	public int getAt() {
		return mAt;
	}

	public void setAt(int at) {
		this.mAt = at;
	}
}
