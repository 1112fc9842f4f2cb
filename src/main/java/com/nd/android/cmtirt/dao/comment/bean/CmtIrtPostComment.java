/*
 * Request body for creating a comment; CmtIrtCommentDao.createComment posts it and Jackson
 * serializes it to JSON. It adds content, client type, addition, geography and forum fields to
 * those of CmtIrtBizType. Most fields are set-only from Java and reach the JSON through their
 * annotated fields.
 */
package com.nd.android.cmtirt.dao.comment.bean;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;
import com.nd.android.cmtirt.bean.geo.CmtIrtGeography;
import com.nd.android.cmtirt.common.CmtIrtConstDefine;

public class CmtIrtPostComment extends CmtIrtBizType {
    private static final long serialVersionUID = 5607117804420986093L;
    @JsonProperty("content")
    private String mContent;
    @JsonProperty("client_type")
    private String mClientType = CmtIrtConstDefine.CMTIRT_CLIENT_TYPE;
    @JsonProperty("addition")
    private String mAddition;
    @JsonProperty("geo")
    private CmtIrtGeography mGeo;
    /**
     * forum_id and forum_category are the only fields here with getters as well as setters, all
     * annotated with the same key.
     */
    @JsonProperty("forum_id")
    private String mForumId;
    @JsonProperty("forum_category")
    private String mForumCategory;

    @JsonProperty("forum_id")
    public String getForumId() {
        return mForumId;
    }

    @JsonProperty("forum_id")
    public void setForumId(String forumId) {
        this.mForumId = forumId;
    }

    @JsonProperty("forum_category")
    public String getForumCategory() {
        return mForumCategory;
    }

    @JsonProperty("forum_category")
    public void setForumCategory(String forumCategory) {
        this.mForumCategory = forumCategory;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        this.mContent = content;
    }

    @JsonProperty("client_type")
    public void setClientType(String mClientType) {
        this.mClientType = mClientType;
    }

    @JsonProperty("addition")
    public void setAddition(String mAddition) {
        this.mAddition = mAddition;
    }

    @JsonProperty("geo")
    public void setGeo(CmtIrtGeography mGeo) {
        this.mGeo = mGeo;
    }
}
