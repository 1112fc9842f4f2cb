/*
 * Interaction bean that extends the base interaction type with a millisecond timestamp, the acting
 * user, and the target of the interaction. For a comment interaction the target is the microblog;
 * for a forward interaction the target is the comment. copyFromSuper fills the inherited fields
 * from a base instance, and the setters fill the rest.
 */
package com.nd.android.weiboui.bean;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.homepage.bean.MicroblogUser;

public class MicroblogInterActionExt extends CmtIrtInterAction {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	// long类型的时间戳，代表评论发布时间，单位：ms(毫秒)
	private long				mTimestamp;
	//互动作者信息
	private MicroblogUser 		mUser;
	//评论互动时，互动的微博
	private MicroblogInfoExt 	mMicroblogInfoExt;
	//转发互动时，互动的评论
	private MicroblogCommentExt mMicroblogComment;

	public long getLTimestamp() {
		return mTimestamp;
	}

	public void setLTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public MicroblogUser getUser() {
		return mUser;
	}

	public void setUser(MicroblogUser mUser) {
		this.mUser = mUser;
	}

	public MicroblogInfoExt getMicroblogInfoExt() {
		return mMicroblogInfoExt;
	}

	public void setMicroblogInfoExt(MicroblogInfoExt mMicroblogInfo) {
		this.mMicroblogInfoExt = mMicroblogInfo;
	}

	public MicroblogCommentExt getMicroblogComment() {
		return mMicroblogComment;
	}

	public void setMicroblogComment(MicroblogCommentExt mMicroblogComment) {
		this.mMicroblogComment = mMicroblogComment;
	}

	/**
	 * 从super赋值拷贝对应成员（只拷贝基类成员）
	 *
	 * @param source
	 */
	public void copyFromSuper(CmtIrtInterAction source)
	{
	    // A null source leaves this object unchanged.
	    if (source != null)
	    {
	        // Each inherited value, including the nested comment, is assigned from the matching
	        // getter; the timestamp, user, microblog and comment-extension fields are not set
	        // here.
	        this.setId(source.getId());
	        this.setIrtId(source.getIrtId());
	        this.setUid(source.getUid());
	        this.setBizType(source.getBizType());
	        this.setObjectType(source.getObjectType());
	        this.setObjectId(source.getObjectId());
	        this.setObjectUid(source.getObjectUid());
	        this.setAtUid(source.getAtUid());
	        this.setIrtType(source.getIrtType());
	        this.setOpTime(source.getOpTime());
	        this.setGeo(source.getGeo());
	        this.setClientType(source.getClientType());
	        this.setAddition(source.getAddition());
	        this.setComment(source.getComment());
	    }
	}
}
