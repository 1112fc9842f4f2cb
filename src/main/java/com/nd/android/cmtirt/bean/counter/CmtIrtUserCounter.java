/*
 * Two totals, comment and praise, read by Jackson from a JSON object. It is like the unread
 * counter without at, and missing keys stay 0.
 */
package com.nd.android.cmtirt.bean.counter;

import com.fasterxml.jackson.annotation.JsonProperty;


import java.io.Serializable;

/**
 * Counts of what a user has sent.
 */
public class CmtIrtUserCounter implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("comment")
	private int mComment;

	@JsonProperty("praise")
	private int mPraise;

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
}
