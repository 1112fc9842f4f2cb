/*
 * One object's counters as Jackson reads them: id names the object, comment and praise are totals,
 * and praised is a flag. CmtIrtObjectCounterList and CmtIrtHotList both hold items of this type.
 */
package com.nd.android.cmtirt.bean.counter;

import com.fasterxml.jackson.annotation.JsonProperty;


import java.io.Serializable;

/**
 * Counters of one object: comments, praises, and whether the current user praised it.
 */
public class CmtIrtObjectCounter implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String mId;

	@JsonProperty("comment")
	private int mComment;

	@JsonProperty("praise")
	private int mPraise;

	@JsonProperty("praised")
	private boolean mPraised;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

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

	public boolean isPraised() {
		return mPraised;
	}

	public void setPraised(boolean praised) {
		this.mPraised = praised;
	}
}
