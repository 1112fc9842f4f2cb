/*
 * The stored copy of a report as Jackson reads it. It inherits biz_type, object_type, object_id
 * and object_uid from CmtIrtBizType, then adds its own id, the reported comment's id, a uid, a
 * numeric type and free text. Its fields match CmtIrtPostReportComment, plus id and uid.
 */
package com.nd.android.cmtirt.bean.comment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;

/**
 * A report of a comment as the server stored it.
 */
public class CmtIrtReportComment extends CmtIrtBizType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String mId;

	@JsonProperty("comment_id")
	private String mCommentId;

	@JsonProperty("uid")
	private long mUid;

	@JsonProperty("type")
	private int mType;

	@JsonProperty("desc")
	private String mDesc;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getCommentId() {
		return mCommentId;
	}

	public void setCommentId(String commentId) {
		this.mCommentId = commentId;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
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
