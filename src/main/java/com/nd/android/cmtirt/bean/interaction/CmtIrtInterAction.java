/*
 * One interaction record as Jackson reads it. The inherited CmtIrtBizType keys place it on an
 * object, and its own fields say who acted, toward whom, which kind, when and from where. It nests
 * a CmtIrtGeography under geo and a CmtIrtComment under comment, so one record can carry a comment
 * too. Because the class is Serializable, Java serialization of a record needs every nested object
 * to be Serializable as well.
 */
package com.nd.android.cmtirt.bean.interaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.geo.CmtIrtGeography;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;

import java.util.Date;

/**
 * One interaction (praise, favour, at) of a user on an object.
 */
public class CmtIrtInterAction extends CmtIrtBizType {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private String mId;

	/**
	 * irt_id is a long, while id is a String; they are separate keys in the JSON.
	 */
	@JsonProperty("irt_id")
	private long mIrtId;

	@JsonProperty("uid")
	private long mUid;

	/**
	 * Reads as 0 when the JSON has no at_uid.
	 */
	@JsonProperty("at_uid")
	private long mAtUid;

	@JsonProperty("irt_type")
	private String mIrtType;

	/**
	 * Parsed by Jackson's Date handling, which by default accepts epoch milliseconds or an
	 * ISO-8601 string, unless the mapper is configured otherwise.
	 */
	@JsonProperty("op_time")
	private Date mOpTime;

	@JsonProperty("geo")
	private CmtIrtGeography mGeo;

	@JsonProperty("client_type")
	private String mClientType;

	/**
	 * Kept as raw text; nothing here parses it.
	 */
	@JsonProperty("addition")
	private String mAddition;

	@JsonProperty("comment")
	private CmtIrtComment mComment;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public long getIrtId() {
		return mIrtId;
	}

	public void setIrtId(long irtId) {
		this.mIrtId = irtId;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public long getAtUid() {
		return mAtUid;
	}

	public void setAtUid(long atUid) {
		this.mAtUid = atUid;
	}

	public String getIrtType() {
		return mIrtType;
	}

	public void setIrtType(String irtType) {
		this.mIrtType = irtType;
	}

	public Date getOpTime() {
		return mOpTime;
	}

	public void setOpTime(Date opTime) {
		this.mOpTime = opTime;
	}

	public CmtIrtGeography getGeo() {
		return mGeo;
	}

	public void setGeo(CmtIrtGeography geo) {
		this.mGeo = geo;
	}

	public String getClientType() {
		return mClientType;
	}

	public void setClientType(String clientType) {
		this.mClientType = clientType;
	}

	public String getAddition() {
		return mAddition;
	}

	public void setAddition(String addition) {
		this.mAddition = addition;
	}

	public CmtIrtComment getComment() {
		return mComment;
	}

	public void setComment(CmtIrtComment comment) {
		this.mComment = comment;
	}
}
