/*
 * Extends an interaction record with a numeric timestamp, the acting user, and the post and
 * comment it refers to, each held as the extended bean type. copyFromSuper copies the fourteen
 * inherited fields from a base CmtIrtInterAction. The four extension fields are filled afterwards
 * through their setters.
 */
package com.nd.android.homepage.bean;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;

public class MicroblogInterActionExt extends CmtIrtInterAction
{
	private static final long serialVersionUID = 1L;
	
	private long mTimestamp;	// timestamp for long
	private MicroblogUser mUser;
	private MicroblogInfoExt mMicroblogInfoExt;
	private MicroblogCommentExt mMicroblogComment;
	
	public long getLTimestamp(){
		return mTimestamp;
	}
	
	public void setLTimestamp(long timestamp){
		mTimestamp = timestamp;
	}
	
	public MicroblogUser getUser()
	{
		return mUser;
	}

	public void setUser(MicroblogUser mUser)
	{
		this.mUser = mUser;
	}
	
	public MicroblogInfoExt getMicroblogInfoExt()
	{
		return mMicroblogInfoExt;
	}

	public void setMicroblogInfoExt(MicroblogInfoExt microblogInfoExt)
	{
		this.mMicroblogInfoExt = microblogInfoExt;
	}
	
	public MicroblogCommentExt getMicroblogComment()
	{
		return mMicroblogComment;
	}

	public void setMicroblogComment(MicroblogCommentExt microblogComment)
	{
		this.mMicroblogComment = microblogComment;
	}
	
	/**
	 * Null input is ignored. The inherited comment is passed through setComment and is a separate
	 * field from mMicroblogComment, which this method leaves as it was.
	 */
	public void copyFromSuper(CmtIrtInterAction cmtIrtInterAction)
	{
		if (cmtIrtInterAction != null)
		{
			this.setId(cmtIrtInterAction.getId());
			this.setIrtId(cmtIrtInterAction.getIrtId());
			this.setUid(cmtIrtInterAction.getUid());
			this.setBizType(cmtIrtInterAction.getBizType());
			this.setObjectType(cmtIrtInterAction.getObjectType());
			this.setObjectId(cmtIrtInterAction.getObjectId());
			this.setObjectUid(cmtIrtInterAction.getObjectUid());
			this.setAtUid(cmtIrtInterAction.getAtUid());
			this.setIrtType(cmtIrtInterAction.getIrtType());
			this.setOpTime(cmtIrtInterAction.getOpTime());
			this.setGeo(cmtIrtInterAction.getGeo());
			this.setClientType(cmtIrtInterAction.getClientType());
			this.setAddition(cmtIrtInterAction.getAddition());
			this.setComment(cmtIrtInterAction.getComment());
		}
	}
}
