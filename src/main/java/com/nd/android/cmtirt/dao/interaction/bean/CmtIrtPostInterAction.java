package com.nd.android.cmtirt.dao.interaction.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;

/**
 * Request body for creating an interaction, serialized by Jackson with the snake_case names below.
 */
public class CmtIrtPostInterAction extends CmtIrtBizType{
	
	private static final long serialVersionUID = 5607117804420986093L;
	
	/**
	 * 客户端标识
	 */
	@JsonProperty("client_type")
	private String mClientType = "Android";
	
	/**
	 * 评论/点赞标识
	 */
	@JsonProperty("irt_type")
	private String mIrtType;
	
	/**
	 * 说明
	 */
	@JsonProperty("addition")
	private String mAddition;
	
	/**
	 * 论坛类别
	 */
	@JsonProperty("forum_category")
	private String mForumCategory;

	/**
	 * Only the forum category has a getter; the other fields are written through their setters or
	 * annotations alone.
	 */
	@JsonProperty("forum_category")
	public String getForumCategory() {
		return mForumCategory;
	}
	@JsonProperty("forum_category")
	public void setForumCategory(String forum_category) {
		this.mForumCategory = forum_category;
	}
	@JsonProperty("client_type")
	public void setClientType(String client_type) {
		this.mClientType = client_type;
	}
	@JsonProperty("irt_type")
	public void setIrtType(String irt_type) {
		this.mIrtType = irt_type;
	}
	@JsonProperty("addition")
	public void setAddition(String addition) {
		this.mAddition = addition;
	}
}
