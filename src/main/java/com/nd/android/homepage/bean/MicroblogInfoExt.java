/*
 * Extends a microblog post with data the home page keeps locally, stored through ORMLite in the
 * hp_weibo_info table. The author, root post, counters and image list are written there as
 * serialized blobs. Extra columns record an irt id, a request-from code, the current user's uid
 * and a numeric timestamp. Fields without @DatabaseField, such as the local creation time, the
 * compose-more and failure flags and the styled text, exist only in memory. copyFromSuper loads
 * the inherited post fields from a plain MicroblogInfo, and callers then attach the extended parts
 * through setters.
 */
package com.nd.android.homepage.bean;

import android.text.SpannableString;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;

import java.util.ArrayList;

@DatabaseTable(tableName = "hp_weibo_info")
public class MicroblogInfoExt extends MicroblogInfo
{
	private static final long serialVersionUID = 1L;
	public static final int TYPE_PUBLIC = 1;
	//关注人
	public static final int TYPE_FOLLOW = 2;
	//指定人
	public static final int TYPE_PERSON = 3;
	public static final int TYPE_HASH_TAG = 4;
	
	@DatabaseField(columnName = "weibo_irtid")
	private long mIrtId;	
	
	@DatabaseField(columnName = "weibo_request_from")
	private int mRequestFrom;
	
	@DatabaseField(columnName = "weibo_cur_uid")
	private long mCurUid;
	
	@DatabaseField(columnName = "long_timestamp")
	private long mTimestamp;
	
	/**
	 * Starts as an empty user, so getUser returns non-null unless setUser(null) is called. It is
	 * stored as a serialized blob, which is why MicroblogUser must stay Serializable.
	 */
	@DatabaseField(columnName = "weibo_user", dataType = DataType.SERIALIZABLE)
	private MicroblogUser mUser = new MicroblogUser(); // user info
	
	/**
	 * The root is the same class, so its own user, counter, images and nested root are serialized
	 * along with it.
	 */
	@DatabaseField(columnName = "weibo_root", dataType = DataType.SERIALIZABLE)
	private MicroblogInfoExt mRootBlog; // root status
	
	/**
	 * Defaults to an empty counter, like mUser. The serializable column type requires
	 * CmtIrtObjectCounter to be Serializable.
	 */
	@DatabaseField(columnName = "weibo_object_count", dataType = DataType.SERIALIZABLE)
	private CmtIrtObjectCounter mObjectCount = new CmtIrtObjectCounter(); // object counter	
		
	/**
	 * ArrayList is Serializable, which the serialized column type requires, while the List
	 * interface is not. The field is null until set.
	 */
	@DatabaseField(columnName = "weibo_image_list", dataType = DataType.SERIALIZABLE)
	private ArrayList<MicroblogImage> mMicroblogImages;
	
	private boolean mIsComposeMore;
	private long mLocalCreateAt;	
	/**
	 * Transient, so Java serialization, including when this post is stored as another post's root,
	 * drops the styled text. It has to be rebuilt after reading.
	 */
	private transient SpannableString mContentSS;
	private transient SpannableString mSourceToSS;

	private boolean mIsFailToSend;
	
	/**
	 * ORMLite creates rows through this no-argument constructor. Setting the id to an empty string
	 * gives a freshly built post a non-null id.
	 */
	public MicroblogInfoExt(){
	    this.setId("");
	}
	
	public long getIrtId()
	{
		return mIrtId;
	}

	public void setIrtId(long mIrtId)
	{
		this.mIrtId = mIrtId;
	}
	
	public void setIsComposeMore(boolean isComposeMore){
		mIsComposeMore = isComposeMore;
	}
	
	public boolean isComposeMore(){
		return mIsComposeMore;
	}
	
	public long getCurUid()
	{
		return mCurUid;
	}

	public void setCurUid(long mCurUid)
	{
		this.mCurUid = mCurUid;
	}
	
	public int getRequestFrom()
	{
		return mRequestFrom;
	}

	public void setRequestFrom(int mRequestFrom)
	{
		this.mRequestFrom = mRequestFrom;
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
	
	public MicroblogInfoExt getMicroblogRootExt()
	{
		return mRootBlog;
	}

	public void setMicroblogRootExt(MicroblogInfoExt microblogRoot)
	{
		this.mRootBlog = microblogRoot;
	}
	
	public CmtIrtObjectCounter getObjectCount()
	{
		return mObjectCount;
	}

	public void setObjectCount(CmtIrtObjectCounter mObjectCount)
	{
		this.mObjectCount = mObjectCount;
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
	
	public ArrayList<MicroblogImage> getMicroblogImages()
	{
		return mMicroblogImages;
	}

	public void setMicroblogImages(ArrayList<MicroblogImage> mMicroblogImages)
	{
		this.mMicroblogImages = mMicroblogImages;
	}
	
	/**
	 * Copies nineteen inherited fields from the given post, and does nothing when it is null. Both
	 * setRootStatus and setMicroblogRoot receive the base values, but mRootBlog is a separate
	 * field and is not set here. The same goes for mUser, mObjectCount, mMicroblogImages and the
	 * other extension fields.
	 */
	public void copyFromSuper(MicroblogInfo microblogInfo)
	{
		if (microblogInfo != null)
		{
			this.setId(microblogInfo.getId());
			this.setMid(microblogInfo.getMid());
			this.setScopeType(microblogInfo.getScopeType());
			this.setScopeId(microblogInfo.getScopeId());
			this.setUid(microblogInfo.getUid());
			this.setCreatedAt(microblogInfo.getCreatedAt());
			this.setContent(microblogInfo.getContent());
			this.setTruncated(microblogInfo.isTruncated());
			this.setArticle(microblogInfo.getArticle());
			this.setCategory(microblogInfo.getCategory());
			this.setAttachId(microblogInfo.getAttachId());
			this.setImage(microblogInfo.getImage());
			this.setSource(microblogInfo.getSource());
			this.setRetweetNum(microblogInfo.getRetweetNum());
			this.setGlanceNum(microblogInfo.getGlanceNum());
			this.setGeo(microblogInfo.getGeo());
			this.setRootStatus(microblogInfo.getRootStatus());
			this.setStatus(microblogInfo.getStatus());
			this.setMicroblogRoot(microblogInfo.getMicroblogRoot());
		}
	}
}
