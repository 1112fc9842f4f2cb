/*
 * Data bean for one comment as the service returns it, mapped to and from JSON by Jackson through
 * the snake_case keys on its annotations. It adds comment identifiers, author uid, operation time,
 * content and client metadata to the fields inherited from CmtIrtBizType. CmtIrtCommentDao returns
 * it from create and delete.
 */
package com.nd.android.cmtirt.bean.comment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.cmtirt.bean.base.CmtIrtBizType;
import com.nd.android.cmtirt.bean.geo.CmtIrtGeography;

import java.util.Date;

public class CmtIrtComment extends CmtIrtBizType {
    private static final long serialVersionUID = -6239553421463760031L;

    /**
     * client_type, addition and geo are named on the field, the getter and the setter, so all
     * three map to the same JSON key even though the accessor names lack the m prefix.
     */
    @JsonProperty("client_type")
    private String mClientType;
    @JsonProperty("addition")
    private String mAddition;
    @JsonProperty("geo")
    private CmtIrtGeography mGeo;

    @JsonProperty("id")
    private String mId;
    /**
     * Numeric comment id, kept apart from the string id above; both come back as separate JSON
     * keys.
     */
    @JsonProperty("cmt_id")
    private long mCmtId;
    @JsonProperty("uid")
    private long mUid;
    /**
     * Converted from JSON by Jackson into a Date, so its accepted text form depends on the
     * mapper's date settings.
     */
    @JsonProperty("op_time")
    private Date mOpTime;
    @JsonProperty("content")
    private String mContent;

    @JsonProperty("client_type")
    public String getClientType() {
        return mClientType;
    }

    @JsonProperty("client_type")
    public void setClientType(String mClientType) {
        this.mClientType = mClientType;
    }

    @JsonProperty("addition")
    public String getAddition() {
        return mAddition;
    }

    @JsonProperty("addition")
    public void setAddition(String mAddition) {
        this.mAddition = mAddition;
    }

    @JsonProperty("geo")
    public CmtIrtGeography getGeo() {
        return mGeo;
    }

    @JsonProperty("geo")
    public void setGeo(CmtIrtGeography mGeo) {
        this.mGeo = mGeo;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public long getCmtId() {
        return mCmtId;
    }

    public void setCmtId(long mCmtId) {
        this.mCmtId = mCmtId;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long mUid) {
        this.mUid = mUid;
    }

    public Date getOpTime() {
        return mOpTime;
    }

    public void setOpTime(Date mOptime) {
        this.mOpTime = mOptime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }
}
