/*
 * Extends a friendship user record with a numeric timestamp and an attached MicroblogUser.
 * copyFromSuper moves the seven inherited fields across from a base record.
 */
package com.nd.android.homepage.bean;

import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserInfo;

public class MicroblogFriendshipUserExt extends MicroblogFriendshipUserInfo
{
	private static final long serialVersionUID = 1L;
	
	private long mTimestamp;
	
	private MicroblogUser mUser;
	
	public long getLTimestamp(){
		return mTimestamp;
	}
	
	public void setLTimestamp(long timestamp){
		mTimestamp = timestamp;
	}
	
	public MicroblogUser getUser(){
		return mUser;
	}
	
	public void setUser(MicroblogUser microblogUser){
		mUser = microblogUser;
	}
	
	/**
	 * Null input is ignored. mTimestamp and mUser are not copied, so set them separately. The
	 * inherited timestamp goes through setTimeStamp and is a different value from the one
	 * getLTimestamp returns.
	 */
	public void copyFromSuper(MicroblogFriendshipUserInfo microblogFriendshipUserInfo)
	{
		if (microblogFriendshipUserInfo != null)
		{
			this.setFid(microblogFriendshipUserInfo.getFid());
			this.setUid(microblogFriendshipUserInfo.getUid());
			this.setTimeStamp(microblogFriendshipUserInfo.getTimeStamp());
			this.setIdosNum(microblogFriendshipUserInfo.getIdosNum());
			this.setFansNum(microblogFriendshipUserInfo.getFansNum());
			this.setFollowed(microblogFriendshipUserInfo.isFollowed());
			this.setFollowedMe(microblogFriendshipUserInfo.isFollowedMe());
		}
	}
}
