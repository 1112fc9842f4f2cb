/*
 * Built by MicroblogDao.reportMicroblog as the request body and also used for the parsed reply,
 * with the keys id, type and reason.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

/**
 * A report of a microblog: the microblog, the kind of report and the reason.
 */
public class MicroblogReportInfo extends MicroblogBaseType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String mId;

	/**
	 * The kind of report as a plain int; no values are defined here, so callers pass what the
	 * server expects.
	 */
	@JsonProperty("type")
	private int mType;

	@JsonProperty("reason")
	private String mReason;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		this.mReason = reason;
	}
}
