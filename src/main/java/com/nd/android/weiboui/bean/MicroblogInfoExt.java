/*
 * Microblog bean that ORMLite maps to the table tb_weibo_info, extending the base microblog with
 * an interaction id, a counter object, the author, the current user's uid, a request-source code,
 * the root microblog of a forward or comment chain, a millisecond timestamp and the image list.
 * The counter, user, root and images are stored as serialized blobs, so their classes must stay
 * serializable and compatible with stored rows. Fields without @DatabaseField (the compose-more
 * and send-failure flags, local creation time and cached styled text) are never written to the
 * table. An instance can be filled from a base microblog with copyFromSuper, and the nested
 * MicroblogState enum gives numeric codes for the states a microblog can be in.
 */
package com.nd.android.weiboui.bean;

import android.text.SpannableString;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;

import java.util.ArrayList;
import com.nd.android.homepage.bean.MicroblogUser;
import com.nd.android.homepage.bean.MicroblogImage;

/**
 * 1.扩展微博的bean类，增加了大量的字段，以区分各种微博状态
 * 2.增加一枚举变量，来记录和对比微博本身几种不同的状态
 */
@DatabaseTable(tableName = "tb_weibo_info")
public class MicroblogInfoExt extends MicroblogInfo
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	// 微博评论id，结合微博id唯一标识一条评论
	@DatabaseField(columnName = "weibo_irtid")
	private long mIrtId;
	// 是否是评论转发，这个变量是app本地用！！
	private boolean	mIsComposeMore;
	// 微博计数对象
	@DatabaseField(columnName = "weibo_object_count", dataType = DataType.SERIALIZABLE)
	private CmtIrtObjectCounter mObjectCount;
	// 微博博文的用户对象
	@DatabaseField(columnName = "weibo_user", dataType = DataType.SERIALIZABLE)
	private MicroblogUser mUser;
	//当前用户的uid
	@DatabaseField(columnName = "weibo_cur_uid")
	private long mCurUid;
	//标示是个人消息列表，还是好友消息列表（主要用于ui）
	@DatabaseField(columnName = "weibo_request_from")
	private int mRequestFrom;
	// 微博评论、转发的根节点
	@DatabaseField(columnName = "weibo_root", dataType = DataType.SERIALIZABLE)
	private MicroblogInfoExt mRootBlog;
	// long类型的时间戳，代表动态发布时间，单位：ms(毫秒)
	@DatabaseField(columnName = "long_timestamp")
	private long mTimestamp;
	//标识微博是否已经发送失败，用于界面重新发送
	private boolean mIsFailToSend;
	//标识本地创建时间，无论此时微博是否已经发送成功
	private long mLocalCreateAt;
	//优化点代码，SpannbleString只能用于TextView显示，在ListAdapter的getView方法里面，针对ListView
	private transient SpannableString mContentSS;
	//优化点代码，SpannbleString只能用于TextView显示，在ListAdapter的getView方法里面，针对ListView
	private transient SpannableString mSourceToSS;
	//微博图片路径数据集
	@DatabaseField(columnName = "weibo_image_list", dataType = DataType.SERIALIZABLE)
	private ArrayList<MicroblogImage> mMicroblogImages;
	
	/**
	 * ORMLite builds rows through this no-argument constructor, so it must stay; it gives the
	 * counter and the user non-null starting objects, while the root microblog and the image list
	 * start out null.
	 */
	public MicroblogInfoExt()
	{
		this.mObjectCount = new CmtIrtObjectCounter();
		this.mUser		  = new MicroblogUser();
		
		// Gives the inherited id a non-null starting value before any copy or database load
		// replaces it.
		setId("");
	}
	
	public long getIrtId() {
		return mIrtId;
	}

	public void setIrtId(long irtId) {
		this.mIrtId = irtId;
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

	public long getCurUid() {
		return mCurUid;
	}

	public void setCurUid(long mCurUid) {
		this.mCurUid = mCurUid;
	}
	
	public int getRequestFrom() {
		return mRequestFrom;
	}

	public void setRequestFrom(int mRequestFrom) {
		this.mRequestFrom = mRequestFrom;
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

	public MicroblogInfoExt getMicroblogRootExt() {
		return mRootBlog;
	}

	public void setMicroblogRootExt(MicroblogInfoExt mRootStatus) {
		this.mRootBlog = mRootStatus;
	}

	public CmtIrtObjectCounter getObjectCount() {
		return mObjectCount;
	}

	public void setObjectCount(CmtIrtObjectCounter mObjectCount) {
		this.mObjectCount = mObjectCount;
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
	 * The styled text fields are transient, so Java serialization drops them; after a blob round
	 * trip they come back null and must be rebuilt for display.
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
	 * May return null, because neither the constructor nor copyFromSuper assigns the list.
	 */
	public ArrayList<MicroblogImage> getMicroblogImages() {
		return mMicroblogImages;
	}

	public void setMicroblogImages(ArrayList<MicroblogImage> mImages) {
		this.mMicroblogImages = mImages;
	}

	/**
	 * 从super赋值拷贝对应成员（只拷贝基类成员）
	 * @param source
	 */
	public void copyFromSuper(MicroblogInfo source)
	{
	    // With a null source nothing is assigned and the current values stay.
	    if (source != null)
	    {
	        // Only inherited fields are copied, each through its getter and setter; the extension
	        // fields such as the counter, user, root microblog and images are left as they are.
	        this.setId(source.getId());
	        this.setMid(source.getMid());
	        this.setScopeType(source.getScopeType());
	        this.setScopeId(source.getScopeId());
	        this.setUid(source.getUid());
	        this.setCreatedAt(source.getCreatedAt());
	        this.setContent(source.getContent());
	        this.setTruncated(source.isTruncated());
	        this.setArticle(source.getArticle());
	        this.setCategory(source.getCategory());
	        this.setAttachId(source.getAttachId());
	        this.setImage(source.getImage());
	        this.setSource(source.getSource());
	        this.setRetweetNum(source.getRetweetNum());
	        this.setGlanceNum(source.getGlanceNum());
	        this.setGeo(source.getGeo());
	        this.setRootStatus(source.getRootStatus());
	        this.setStatus(source.getStatus());
	        // Both root values from the base class are copied here, but the separate mRootBlog
	        // field behind getMicroblogRootExt is not touched.
	        this.setMicroblogRoot(source.getMicroblogRoot());
	    }
	}
	
	/**
	 * 微博状态枚举
	 *
	 */
	public static enum MicroblogState {
		// 正常
		NORMAL(0),
		// 管理员删除
		ADMIN_DELETE(1),
		// 系统屏蔽
		SYSTEM_SHIELD(2),
		// 审核中
		CHECK_PENDING(3),
		/**
		 * The semicolon ends the constant list so that the field and constructor below can follow.
		 */
		;
		private int mState;
		/**
		 * Each constant passes its code to this constructor, so NORMAL holds 0 and CHECK_PENDING
		 * holds 3.
		 */
		private MicroblogState(int state) {
			this.mState = state;
		}
		
		/**
		 * Returns the numeric code given in the constant list.
		 */
		public int getState() {
			return mState;
		}
	}
}
