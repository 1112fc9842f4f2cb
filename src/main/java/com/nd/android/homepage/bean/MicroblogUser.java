/*
 * Carries a user's basic profile: user name, uid, nickname, gender code and system avatar id.
 * MicroblogInfoExt stores this class as a serialized database blob, so changing its fields or its
 * serialVersionUID can stop rows that were already saved from being read back.
 */
package com.nd.android.homepage.bean;

import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.io.Serializable;

public class MicroblogUser  extends MicroblogBaseType implements Serializable
{
	private static final long serialVersionUID = 1L;

	// 用户名
	private String mUserName;
	// 用户Uid
	private long mUid;
	// 昵称
	private String mNickName;
	// 性别
	private int mGender;
	// 系统头像Id
	private int mSysAvatarID;		
	
	public String getUserName()
	{
		return mUserName;
	}

	public void setUserName(String userName)
	{
		this.mUserName = userName;
	}
	
	public long getUid()
	{
		return mUid;
	}

	public void setUid(long uid)
	{
		this.mUid = uid;
	}
	
	public String getNickname()
	{
		return mNickName;
	}

	public void setNickname(String nickname)
	{
		this.mNickName = nickname;
	}

	public int getGender()
	{
		return mGender;
	}

	public void setGender(int mGender)
	{
		this.mGender = mGender;
	}
	
	public int getSysAvatarID()
	{
		return mSysAvatarID;
	}

	public void setSysAvatarID(int mSysAvatarID)
	{
		this.mSysAvatarID = mSysAvatarID;
	}
}
