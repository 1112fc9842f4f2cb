/*
 * Holds one user entry of a follow relation as Jackson decodes it from JSON: idol and fan counts,
 * two follow flags in opposite directions, the fid and uid ids, and a timestamp. Each private
 * field is bound to its JSON key through @JsonProperty, and plain getters and setters pass the
 * values through with no checks.
 */
package com.nd.android.weibo.bean.relation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.Date;

public class MicroblogFriendshipUserInfo extends MicroblogBaseType {

	private static final long serialVersionUID = -5394665776980519549L;
	/**
	 * Jackson sets only the keys present in the JSON, so missing counts and flags stay 0 or false.
	 * A missing timestamp stays null. Only the annotation decides the JSON key, so the field can
	 * be renamed freely.
	 */
	@JsonProperty("idols_num")
	private int mIdosNum; // 关注数

	@JsonProperty("fans_num")
	private int mFansNum; // 粉丝数

	@JsonProperty("followed")
	private boolean mFollowed; // 是否关注该关注

	@JsonProperty("followed_me")
	private boolean mFollowedMe; // 是否是该关注的粉丝

	@JsonProperty("fid")
	private long mFid;

	@JsonProperty("uid")
	private long mUid; // 该关注的用户Id

	@JsonProperty("timestamp")
	private Date mTimeStamp; // 时间戳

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

	public long getFid() {
		return mFid;
	}

	public void setFid(long fid) {
		this.mFid = fid;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public Date getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.mTimeStamp = timeStamp;
	}
}
