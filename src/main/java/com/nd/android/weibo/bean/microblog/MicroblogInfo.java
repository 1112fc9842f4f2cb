/*
 * Each private field carries two mappings: JsonProperty names its key in the server's JSON and
 * DatabaseField names its ORMLite column, with the same name used for both. A repost nests its
 * original as another MicroblogInfo, stored in a single column as serialized bytes. The getters
 * and setters only read and write the fields.
 */
package com.nd.android.weibo.bean.microblog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

import java.util.Date;

/**
 * One microblog as the server returns it. A repost carries its original in microblogRoot and a
 * root status other than 0; image holds the content-service ids of its pictures, comma-separated.
 * The fields are also the columns of the app's microblog cache.
 */
public class MicroblogInfo extends MicroblogBaseType {
	/**
	 * The microblog_root column holds Java-serialized objects of this class, so changing this
	 * value makes roots already cached fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * The id is a string while mid and uid are longs; keep these types in step with the server's
	 * JSON, or Jackson cannot map a value such as a non-numeric mid.
	 */
	@JsonProperty("id")
	@DatabaseField(columnName = "id")
	private String mId;

	@JsonProperty("mid")
	@DatabaseField(columnName = "mid")
	private long mMid;

	@JsonProperty("scope_type")
	@DatabaseField(columnName = "scope_type")
	private String mScopeType;

	@JsonProperty("scope_id")
	@DatabaseField(columnName = "scope_id")
	private String mScopeId;

	@JsonProperty("uid")
	@DatabaseField(columnName = "uid")
	private long mUid;

	/**
	 * Stored as a Date, so Jackson and ORMLite both convert it; the getter hands out the stored
	 * object itself, so changing that object changes the bean.
	 */
	@JsonProperty("created_at")
	@DatabaseField(columnName = "created_at")
	private Date mCreatedAt;

	@JsonProperty("content")
	@DatabaseField(columnName = "content")
	private String mContent;

	/**
	 * Primitive fields such as this flag and the counts read as false or 0 when the key is absent,
	 * never null.
	 */
	@JsonProperty("truncated")
	@DatabaseField(columnName = "truncated")
	private boolean mTruncated;

	@JsonProperty("article")
	@DatabaseField(columnName = "article")
	private String mArticle;

	@JsonProperty("category")
	@DatabaseField(columnName = "category")
	private String mCategory;

	@JsonProperty("attach_id")
	@DatabaseField(columnName = "attach_id")
	private String mAttachId;

	@JsonProperty("image")
	@DatabaseField(columnName = "image")
	private String mImage;

	@JsonProperty("source")
	@DatabaseField(columnName = "source")
	private String mSource;

	@JsonProperty("retweet_num")
	@DatabaseField(columnName = "retweet_num")
	private int mRetweetNum;

	@JsonProperty("glance_num")
	@DatabaseField(columnName = "glance_num")
	private int mGlanceNum;

	@JsonProperty("geo")
	@DatabaseField(columnName = "geo")
	private String mGeo;

	/**
	 * The bean does not keep root_status and microblog_root consistent; both are stored as the
	 * server sends them.
	 */
	@JsonProperty("root_status")
	@DatabaseField(columnName = "root_status")
	private int mRootStatus;

	@JsonProperty("status")
	@DatabaseField(columnName = "status")
	private int mStatus;

	/**
	 * DataType.SERIALIZABLE writes the whole nested object, its own root included, into this one
	 * column; this works only because MicroblogBaseType is Serializable.
	 */
	@JsonProperty("microblog_root")
	@DatabaseField(columnName = "microblog_root", dataType = DataType.SERIALIZABLE)
	private MicroblogInfo mMicroblogRoot;

	/**
	 * None of the accessors below validates or copies its argument.
	 */
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public long getMid() {
		return mMid;
	}

	public void setMid(long mid) {
		this.mMid = mid;
	}

	public String getScopeType() {
		return mScopeType;
	}

	public void setScopeType(String scopeType) {
		this.mScopeType = scopeType;
	}

	public String getScopeId() {
		return mScopeId;
	}

	public void setScopeId(String scopeId) {
		this.mScopeId = scopeId;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.mCreatedAt = createdAt;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public boolean isTruncated() {
		return mTruncated;
	}

	public void setTruncated(boolean truncated) {
		this.mTruncated = truncated;
	}

	public String getArticle() {
		return mArticle;
	}

	public void setArticle(String article) {
		this.mArticle = article;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public String getAttachId() {
		return mAttachId;
	}

	public void setAttachId(String attachId) {
		this.mAttachId = attachId;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public int getRetweetNum() {
		return mRetweetNum;
	}

	public void setRetweetNum(int retweetNum) {
		this.mRetweetNum = retweetNum;
	}

	public int getGlanceNum() {
		return mGlanceNum;
	}

	public void setGlanceNum(int glanceNum) {
		this.mGlanceNum = glanceNum;
	}

	public String getGeo() {
		return mGeo;
	}

	public void setGeo(String geo) {
		this.mGeo = geo;
	}

	public int getRootStatus() {
		return mRootStatus;
	}

	public void setRootStatus(int rootStatus) {
		this.mRootStatus = rootStatus;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public MicroblogInfo getMicroblogRoot() {
		return mMicroblogRoot;
	}

	/**
	 * Sets the nested object without touching root_status.
	 */
	public void setMicroblogRoot(MicroblogInfo microblogRoot) {
		this.mMicroblogRoot = microblogRoot;
	}
}
