/*
 * The body posted to report a comment. The inherited CmtIrtBizType keys name the object, and
 * comment_id, type and desc say which comment and why. It has no id or uid; the stored form,
 * CmtIrtReportComment, adds those.
 */
package com.nd.android.cmtirt.dao.comment.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;

/**
 * Request body for reporting a comment.
 */
public class CmtIrtPostReportComment extends CmtIrtBizType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("comment_id")
	private String mCommentId;

	@JsonProperty("type")
	private int mType;

	@JsonProperty("desc")
	private String mDesc;

	public String getCommentId() {
		return mCommentId;
	}

	public void setCommentId(String commentId) {
		this.mCommentId = commentId;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}
}
