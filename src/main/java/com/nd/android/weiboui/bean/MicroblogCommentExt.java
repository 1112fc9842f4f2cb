/*
 * Comment bean that extends the base comment type with client-side data. The extra data is a
 * comment id paired with the microblog id, the commented microblog, the author, a millisecond
 * timestamp, a local creation time, a send-failure flag and cached styled text for display. A base
 * comment is turned into one by calling copyFromSuper on a new instance and then filling the extra
 * fields through the setters. No member computes or checks a value; each accessor only stores or
 * returns its field.
 */
package com.nd.android.weiboui.bean;

import android.text.SpannableString;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.homepage.bean.MicroblogUser;

public class MicroblogCommentExt extends CmtIrtComment
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	//微博评论id，结合微博id唯一标识一条评论
	private long mIrtId;
	// 被评论微博
	private MicroblogInfoExt mMicroblogInfo;
	// 是否是评论转发，这个变量是app本地用！！
	private boolean	mIsComposeMore;
	// long类型的时间戳，代表评论发布时间，单位：ms(毫秒)
	private long mTimestamp;
	//评论作者信息
	private MicroblogUser mUser;
	//本地创建时间，无论此时评论是否已经发送成功
	private long mLocalCreateAt;
	//标示当前评论是否已发送失败
	private boolean mIsFailToSend;
	//优化点代码，评论正文SpannableString对象
	private SpannableString mContentSS;
	//优化点代码，评论来源SpannableString对象
	private SpannableString mSourceToSS;

	public long getIrtId() {
		return mIrtId;
	}

	public void setIrtId(long irtId) {
		this.mIrtId = irtId;
	}

	public MicroblogInfoExt getMicroblogInfoExt() {
		return mMicroblogInfo;
	}

	public void setMicroblogInfoExt(MicroblogInfoExt mMicroblogInfo) {
		this.mMicroblogInfo = mMicroblogInfo;
	}
	
	/**
	 * 设置是否是评论转发，app本地用
	 * @param isComposeMore
	 */
	public void setIsComposeMore(boolean isComposeMore) {
		this.mIsComposeMore = isComposeMore;
	}
	
	/**
	 * 获取是否是评论转发，app本地用
	 * @return
	 */
	public boolean isComposeMore() {
		return mIsComposeMore;
	}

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


	public long getLocalCreateAt() {
		return mLocalCreateAt;
	}

	public void setLocalCreateAt(long mLocalCreateAt) {
		this.mLocalCreateAt = mLocalCreateAt;
	}

	public boolean IsFailToSend() {
		return mIsFailToSend;
	}

	public void setIsFailToSend(boolean mIsFailToSend) {
		this.mIsFailToSend = mIsFailToSend;
	}

	/**
	 * Holds styled body text built elsewhere, so list rows can reuse it instead of rebuilding it
	 * on every bind; it stays null until setContentSS is called.
	 */
	public SpannableString getContentSS() {
		return mContentSS;
	}

	public void setContentSS(SpannableString mContentSS) {
		this.mContentSS = mContentSS;
	}

	public SpannableString getSourceToSS() {
		return mSourceToSS;
	}

	public void setSourceToSS(SpannableString mSourceToSS) {
		this.mSourceToSS = mSourceToSS;
	}

	/**
	 * 从super赋值拷贝对应成员（只拷贝基类成员）
	 *
	 * @param source
	 */
	public void copyFromSuper(CmtIrtComment source)
	{
	    // A null source is ignored and this object keeps whatever it already held.
	    if (source != null)
	    {
	        // Only the base-class values are assigned, one getter to one setter; irtId, user,
	        // microblog, timestamps, flags and cached text keep their current values and must be
	        // set separately.
	        this.setId(source.getId());
	        this.setCmtId(source.getCmtId());
	        this.setUid(source.getUid());
	        this.setOpTime(source.getOpTime());
	        this.setContent(source.getContent());
	        this.setBizType(source.getBizType());
	        this.setObjectType(source.getObjectType());
	        this.setObjectId(source.getObjectId());
	        this.setObjectUid(source.getObjectUid());
	        this.setClientType(source.getClientType());
	        this.setGeo(source.getGeo());
	        this.setAddition(source.getAddition());
	    }
	}
}
