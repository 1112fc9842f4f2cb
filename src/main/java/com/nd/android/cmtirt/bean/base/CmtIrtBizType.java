/*
 * Holds the four keys that place a comment, report or interaction on an object, and serves as the
 * base class of the beans that carry them. Jackson maps each field to a snake_case JSON key
 * through annotations on both the getter and the setter, so the Java names never reach the wire.
 * The fixed serialVersionUID lets serialized copies keep loading after the class changes.
 */
package com.nd.android.cmtirt.bean.base;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The object a comment or interaction belongs to: business type, object type, object id and the
 * object owner's uid.
 */
public class CmtIrtBizType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mBizType;
    private String mObjectType;
    private String mObjectId;
    /**
     * A primitive long, so an object_uid missing from the JSON reads as 0 rather than null.
     */
    private long mObjectUid;

    @JsonProperty("biz_type")
    public String getBizType() {
        return mBizType;
    }

    @JsonProperty("biz_type")
    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    @JsonProperty("object_type")
    public String getObjectType() {
        return mObjectType;
    }

    @JsonProperty("object_type")
    public void setObjectType(String objectType) {
        this.mObjectType = objectType;
    }

    @JsonProperty("object_id")
    public String getObjectId() {
        return mObjectId;
    }

    @JsonProperty("object_id")
    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    @JsonProperty("object_uid")
    public long getObjectUid() {
        return mObjectUid;
    }

    @JsonProperty("object_uid")
    public void setObjectUid(long objectUid) {
        this.mObjectUid = objectUid;
    }
}
