/*
 * Extends a comment bean with display and local-state data: an irt id, the post the comment
 * belongs to, the author user, a numeric timestamp, a local creation time, a send-failure flag and
 * prebuilt styled text. copyFromSuper fills the inherited fields from a plain CmtIrtComment. The
 * extended fields are then set through their setters.
 */
package com.nd.android.homepage.bean;

import android.text.SpannableString;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;

public class MicroblogCommentExt extends CmtIrtComment
{
	private static final long serialVersionUID = 1L;	
	
	private long mIrtId;	
	private MicroblogInfoExt mMicroblogInfo;	
	
	private boolean mIsComposeMore;
	private long mTimestamp;	// timestamp for long		
	private MicroblogUser mUser;
	private long mLocalCreateAt;
	private boolean mIsFailToSend;
	
	/**
	 * Styled versions of the content and source text. Nothing in this class builds them, so they
	 * stay null until a caller sets them.
	 */
	private SpannableString mContentSS;
	private SpannableString mSourceToSS;
	
	public long getIrtId()
	{
		return mIrtId;
	}

	public void setIrtId(long mIrtId)
	{
		this.mIrtId = mIrtId;
	}
	
	public MicroblogInfoExt getMicroblogInfoExt(){
		return mMicroblogInfo;
	}
	
	public void setMicroblogInfoExt(MicroblogInfoExt microblogInfo){
		mMicroblogInfo = microblogInfo;
	}
	
	public void setIsComposeMore(boolean isComposeMore){
		mIsComposeMore = isComposeMore;
	}
	
	public boolean isComposeMore(){
		return mIsComposeMore;
	}
	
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

	public long getLocalCreateAt()
	{
		return mLocalCreateAt;
	}

	public void setLocalCreateAt(long mLocalCreateAt)
	{
		this.mLocalCreateAt = mLocalCreateAt;
	}
	
	public boolean IsFailToSend()
	{
		return mIsFailToSend;
	}

	public void setIsFailToSend(boolean isFailToSend)
	{
		mIsFailToSend = isFailToSend;
	}
	
	public SpannableString getContentSS()
	{
		return mContentSS;
	}

	public void setContentSS(SpannableString mContentSS)
	{
		this.mContentSS = mContentSS;
	}
	
	public SpannableString getSourceToSS()
	{
		return mSourceToSS;
	}

	public void setSourceToSS(SpannableString mSourceToSS)
	{
		this.mSourceToSS = mSourceToSS;
	}
	
	/**
	 * Copies the twelve inherited fields one by one from the given comment, and does nothing when
	 * it is null. The fields declared in this class are not touched, so they keep the values they
	 * had before the call.
	 */
	public void copyFromSuper(CmtIrtComment cmtIrtComment)
	{
		if (cmtIrtComment != null)
		{
			this.setId(cmtIrtComment.getId());
			this.setCmtId(cmtIrtComment.getCmtId());
			this.setUid(cmtIrtComment.getUid());
			this.setOpTime(cmtIrtComment.getOpTime());
			this.setContent(cmtIrtComment.getContent());
			this.setBizType(cmtIrtComment.getBizType());
			this.setObjectType(cmtIrtComment.getObjectType());
			this.setObjectId(cmtIrtComment.getObjectId());
			this.setObjectUid(cmtIrtComment.getObjectUid());
			this.setClientType(cmtIrtComment.getClientType());
			this.setGeo(cmtIrtComment.getGeo());
			this.setAddition(cmtIrtComment.getAddition());
		}
	}
}
