/*
 * Carries one follow record decoded from JSON, in which the fans_uid user follows the idol_uid
 * user, along with a record id and a timestamp. Jackson fills the private fields by their
 * @JsonProperty keys, and the getters and setters pass values through unchanged.
 */
package com.nd.android.weibo.bean.relation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.Date;

public class MicroblogIdol extends MicroblogBaseType {

	private static final long serialVersionUID = 5607117804420986093L;

	@JsonProperty("fid")
	private long mFid; // 关注id

	@JsonProperty("fans_uid")
	private long mFansUid; // 粉丝id

	@JsonProperty("idol_uid")
	private long mIdolUid; // 关注偶像Id

	/**
	 * Stays null if the JSON has no timestamp key, and the long ids default to 0 in the same case.
	 */
	@JsonProperty("timestamp")
	private Date mTimeStamp; // 时间戳

	public long getFid() {
		return mFid;
	}

	public void setFid(long fid) {
		this.mFid = fid;
	}

	public long getFansUid() {
		return mFansUid;
	}

	public void setFansUid(long fansUid) {
		this.mFansUid = fansUid;
	}

	public long getIdolUid() {
		return mIdolUid;
	}

	public void setIdolUid(long idolUid) {
		this.mIdolUid = idolUid;
	}

	public Date getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.mTimeStamp = timeStamp;
	}
}
