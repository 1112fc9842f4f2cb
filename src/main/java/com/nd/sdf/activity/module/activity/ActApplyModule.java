/*
 * Represents one application record for an activity, which Jackson binds to and from JSON and
 * which Android passes as a Parcelable. Because it extends ActBaseModelModule, JSON for an
 * application can also carry model_id and model_fields, bound through the inherited accessors. Its
 * own seven fields go through a Parcel in one order that the Parcel constructor and writeToParcel
 * share. The with* methods assign a field and return this for chaining.
 */
package com.nd.sdf.activity.module.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * 报名record对象
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "apply_id",
    "activity_id",
    "uid",
    "status",
    "applied_at",
    "approved_at"
})
public class ActApplyModule extends ActBaseModelModule
{

    @JsonProperty("id")
    private String id;
    // Has no accessor; only Jackson, through this annotation, and the Parcel code read or write
    // it.
    @JsonProperty("apply_id")
    private String apply_id;
    @JsonProperty("activity_id")
    private String activity_id;
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("status")
    private Integer status;
    // Both timestamps are kept as the raw strings received; nothing here parses them, unlike the
    // Date fields of ActActivityUserModule.
    @JsonProperty("applied_at")
    private String applied_at;
    @JsonProperty("approved_at")
    private String approved_at;
    @JsonProperty("id")
    public String getId()
    {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id)
    {
        this.id = id;
    }

    public ActApplyModule withId(String id)
    {
        this.id = id;
        return this;
    }

    @JsonProperty("activity_id")
    public String getActivityId()
    {
        return activity_id;
    }

    @JsonProperty("activity_id")
    public void setActivityId(String activityId)
    {
        this.activity_id = activityId;
    }

    public ActApplyModule withActivityId(String activityId)
    {
        this.activity_id = activityId;
        return this;
    }

    @JsonProperty("uid")
    public String getUid()
    {
        return uid;
    }

    @JsonProperty("uid")
    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public ActApplyModule withUid(String uid)
    {
        this.uid = uid;
        return this;
    }

    @JsonProperty("status")
    public int getStatus()
    {
        // Null maps to 0, which is the same value writeToParcel sends for a null status.
        return status == null ? 0 : status;
    }

    @JsonProperty("status")
    public void setStatus(int status)
    {
        this.status = status;
    }

    public ActApplyModule withStatus(int status)
    {
        this.status = status;
        return this;
    }

    @JsonProperty("applied_at")
    public String getApplied_at()
    {
        return applied_at;
    }

    @JsonProperty("applied_at")
    public void setApplied_at(String applied_at)
    {
        this.applied_at = applied_at;
    }

    public ActApplyModule withAppliedAt(String appliedAt)
    {
        this.applied_at = appliedAt;
        return this;
    }

    @JsonProperty("approved_at")
    public String getApproved_at()
    {
        return approved_at;
    }

    @JsonProperty("approved_at")
    public void setApproved_at(String approved_at)
    {
        this.approved_at = approved_at;
    }

    public ActApplyModule withApprovedAt(String approvedAt)
    {
        this.approved_at = approvedAt;
        return this;
    }

    // No-arg constructor that Jackson uses before filling properties.
    public ActApplyModule()
    {
    }
    
    // Reads id, apply_id, activity_id, uid, status, applied_at, approved_at in the order
    // writeToParcel writes them; changing either side alone shifts every later value.
    public ActApplyModule(Parcel in)
    {
        this.id = in.readString();
        this.apply_id = in.readString();
        this.activity_id = in.readString();
        this.uid = in.readString();
        // readInt autoboxes, so status is never null after this constructor.
        this.status = in.readInt();
        this.applied_at = in.readString();
        this.approved_at = in.readString();
    }
        
    // This static field shadows the parent's CREATOR, so parcels read as this type go to this
    // class's constructor.
    public static final Parcelable.Creator<ActApplyModule> CREATOR = new Parcelable.Creator<ActApplyModule>()
    {        
         @Override  
         public ActApplyModule createFromParcel(Parcel in) { return new ActApplyModule(in); }  
         @Override  
         public ActApplyModule[] newArray(int size) {return new ActApplyModule[size];}   
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(apply_id);
        dest.writeString(activity_id);
        dest.writeString(uid);
        // A null status is written as 0, so an instance with status null comes back with status 0;
        // getStatus reports 0 on both sides.
        dest.writeInt(status == null ? 0 : status);
        dest.writeString(applied_at);
        dest.writeString(approved_at);
    }
}
