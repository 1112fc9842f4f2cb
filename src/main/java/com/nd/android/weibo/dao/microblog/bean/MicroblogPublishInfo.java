/*
 * Holds the fields sent to publish a microblog: text, image list, attachment id, category, city,
 * scope and location. Jackson maps each private field to a snake_case key through @JsonProperty.
 * Each getter and setter repeats that same key, so field and accessors resolve to one JSON
 * property. Callers fill it before it goes to the DAO, and MicroblogService.createSquareMicroblog
 * overwrites the scope type and id with the public values.
 */
package com.nd.android.weibo.dao.microblog.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.weibo.bean.base.MicroblogBaseType;

public class MicroblogPublishInfo extends MicroblogBaseType {
	private static final long serialVersionUID = -3107685205931688407L;

	/**
	 * Scope type codes travel as strings in scope_type, not as numbers. createSquareMicroblog
	 * pairs SCOPE_TYPE_PUBLIC with SCOPE_ID_PUBLIC.
	 */
	public static final String SCOPE_TYPE_PUBLIC = "0";
	public static final String SCOPE_TYPE_UNIT = "1";
	public static final String SCOPE_TYPE_CIRCLE = "2";

	//广场微博的scopeID为0
	public static final String SCOPE_ID_PUBLIC = "0";
	
	/**
	 * Attachment kind labels. The text value is shared by text-only posts and image posts.
	 */
	public static final String ATTACH_VIDEO = "video";
	public static final String ATTACH_AUDIO = "audio";
	public static final String ATTACH_TEXT_OR_IMAGE = "text";

	@JsonProperty("category")
	private String mCategory;

	@JsonProperty("attach_id")
	private String mAttachId;

	@JsonProperty("city")
	private String mCity;

	/**
	 * Defaults to "Android", so a post built without calling setSource still carries a source.
	 * Calling setSource(null) clears it.
	 */
	@JsonProperty("source")
	private String mSource = "Android";

	@JsonProperty("content")
	private String mContent;

	/**
	 * Kept as one string rather than a list, so any joining or encoding of several images is up to
	 * the caller.
	 */
	@JsonProperty("image_list")
	private String mImageList;

	@JsonProperty("scope_type")
	private String mScopeType;

	@JsonProperty("scope_id")
	private String mScopeId;

	/**
	 * Coordinates are plain strings passed through with no range or format check. The JSON key is
	 * exactly longtitude and must match what the server reads.
	 */
	@JsonProperty("longtitude")
	private String mLongtitude;

	@JsonProperty("latitude")
	private String mLatitude;

	/**
	 * The field and its accessors use the name adderss while the JSON key is address, so Java
	 * callers must use getAdderss and setAdderss.
	 */
	@JsonProperty("address")
	private String mAdderss;

	@JsonProperty("addition")
	private String mAddition;

	/**
	 * Each accessor pair repeats its field's key so that Jackson binds field, getter and setter as
	 * one property. Without this, an unannotated getAttachId, for example, would surface as a
	 * second key, attachId.
	 */
	@JsonProperty("category")
	public String getCategory() {
		return mCategory;
	}

	@JsonProperty("category")
	public void setCategory(String category) {
		this.mCategory = category;
	}

	@JsonProperty("attach_id")
	public String getAttachId() {
		return mAttachId;
	}

	@JsonProperty("attach_id")
	public void setAttachId(String attachId) {
		this.mAttachId = attachId;
	}

	@JsonProperty("city")
	public String getCity() {
		return mCity;
	}

	@JsonProperty("city")
	public void setCity(String city) {
		this.mCity = city;
	}

	@JsonProperty("source")
	public String getSource() {
		return mSource;
	}

	@JsonProperty("source")
	public void setSource(String source) {
		this.mSource = source;
	}

	@JsonProperty("content")
	public String getContent() {
		return mContent;
	}

	@JsonProperty("content")
	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	@JsonProperty("image_list")
	public String getImageList() {
		return mImageList;
	}

	@JsonProperty("image_list")
	public void setImageList(String imageList) {
		this.mImageList = imageList;
	}

	@JsonProperty("scope_type")
	public String getScopeType() {
		return mScopeType;
	}

	@JsonProperty("scope_type")
	public void setScopeType(String scopeType) {
		this.mScopeType = scopeType;
	}

	@JsonProperty("scope_id")
	public String getScopeId() {
		return mScopeId;
	}

	@JsonProperty("scope_id")
	public void setScopeId(String scopeId) {
		this.mScopeId = scopeId;
	}

	@JsonProperty("longtitude")
	public String getLongtitude() {
		return mLongtitude;
	}

	@JsonProperty("longtitude")
	public void setLongtitude(String longtitude) {
		this.mLongtitude = longtitude;
	}

	@JsonProperty("latitude")
	public String getLatitude() {
		return mLatitude;
	}

	@JsonProperty("latitude")
	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}

	@JsonProperty("address")
	public String getAdderss() {
		return mAdderss;
	}

	@JsonProperty("address")
	public void setAdderss(String adderss) {
		this.mAdderss = adderss;
	}

	@JsonProperty("addition")
	public String getAddition() {
		return mAddition;
	}

	@JsonProperty("addition")
	public void setAddition(String addition) {
		this.mAddition = addition;
	}
}
