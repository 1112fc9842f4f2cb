/*
 * Holds one user's record for an activity (ids, a role, a status and four timestamps), so Jackson
 * can bind it to and from snake_case JSON and Android can pass it between components as a
 * Parcelable. The @JsonProperty annotations on fields and accessors carry the key names, and
 * NON_NULL leaves null values out of written JSON. The Parcel constructor and writeToParcel must
 * list the fields in one shared order, and CREATOR is what the platform calls to rebuild an
 * instance from a Parcel. The with* methods assign a field and return the same object so calls can
 * be chained.
 */
package com.nd.sdf.activity.module.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

/**
 * 活动用户Module
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "activity_id",
        "uid",
        "role",
        "apply_id",
        "status",
        "applied_at",
        "approved_at",
        "sign_in_at",
        "sign_out_at"
})
public class ActActivityUserModule implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("activity_id")
    private String activity_id;
    @JsonProperty("uid")
    private String uid;
    // Primitive int, so a fresh instance or JSON without a role key gives 0, and NON_NULL can
    // never drop it from output.
    @JsonProperty("role")
    private int role;
    // Has no getter or setter; it is reached only by Jackson through this field annotation and by
    // the Parcel constructor and writeToParcel.
    @JsonProperty("apply_id")
    private String apply_id;
    // Kept boxed so an unset status stays null in memory and across a Parcel; the int setters and
    // withStatus can never store null.
    @JsonProperty("status")
    private Integer status;
    // Each of the four timestamps may be null, both here and through a Parcel, because
    // writeSerializable and readSerializable carry null.
    @JsonProperty("applied_at")
    private Date applied_at;
    @JsonProperty("approved_at")
    private Date approved_at;
    @JsonProperty("sign_in_at")
    private Date sign_in_at;
    @JsonProperty("sign_out_at")
    private Date sign_out_at;
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    // Fluent setter: new ActActivityUserModule().withId(a).withUid(b) fills both fields on the one
    // object it returns.
    public ActActivityUserModule withId(String id) {
        this.id = id;
        return this;
    }

    @JsonProperty("activity_id")
    public String getActivityId() {
        return activity_id;
    }

    @JsonProperty("activity_id")
    public void setActivityId(String activityId) {
        this.activity_id = activityId;
    }

    public ActActivityUserModule withActivityId(String activityId) {
        this.activity_id = activityId;
        return this;
    }

    @JsonProperty("uid")
    public String getUid() {
        return uid;
    }

    @JsonProperty("uid")
    public void setUid(String uid) {
        this.uid = uid;
    }

    @JsonProperty("role")
    public int getRole() {
        return role;
    }

    @JsonProperty("role")
    public void setRole(int role) {
        this.role = role;
    }

    public ActActivityUserModule withUid(String uid) {
        this.uid = uid;
        return this;
    }

    @JsonProperty("status")
    public int getStatus() {
        // A null status, as on a new instance or after JSON without the key, reads as 0, so
        // callers cannot tell an absent status from 0.
        return status == null ? 0 : status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    public ActActivityUserModule withStatus(int status) {
        this.status = status;
        return this;
    }

    @JsonProperty("applied_at")
    public Date getApplied_at() {
        return applied_at;
    }

    @JsonProperty("applied_at")
    public void setApplied_at(Date applied_at) {
        this.applied_at = applied_at;
    }

    public ActActivityUserModule withAppliedAt(Date appliedAt) {
        this.applied_at = appliedAt;
        return this;
    }

    @JsonProperty("approved_at")
    public Date getApproved_at() {
        return approved_at;
    }

    @JsonProperty("approved_at")
    public void setApproved_at(Date approved_at) {
        this.approved_at = approved_at;
    }

    public ActActivityUserModule withApprovedAt(Date approvedAt) {
        this.approved_at = approvedAt;
        return this;
    }

    @JsonProperty("sign_in_at")
    public Date getSign_in_at() {
        return sign_in_at;
    }

    @JsonProperty("sign_in_at")
    public void setSign_in_at(Date sign_in_at) {
        this.sign_in_at = sign_in_at;
    }
    
    @JsonProperty("sign_out_at")
    public Date getSign_out_at() {
        return sign_out_at;
    }

    @JsonProperty("sign_out_at")
    public void setSign_out_at(Date sign_out_at) {
        this.sign_out_at = sign_out_at;
    }

    // No-arg constructor that Jackson uses to create the object before filling its properties.
    public ActActivityUserModule() {
    }

    // Fields are read back in exactly the order writeToParcel writes them: id, apply_id,
    // activity_id, uid, role, status, then the four dates. Changing either side alone shifts every later
    // value.
    public ActActivityUserModule(Parcel in) {
        this.id = in.readString();
        this.apply_id = in.readString();
        this.activity_id = in.readString();
        this.uid = in.readString();
        this.role = in.readInt();
        // readValue returns Object, so the cast is needed; the class loader lets the Parcel
        // resolve the Integer type written by writeValue.
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        // readSerializable also returns Object, so each date is cast back to Date.
        this.applied_at = (Date) in.readSerializable();
        this.approved_at = (Date) in.readSerializable();
        this.sign_in_at = (Date) in.readSerializable();
        this.sign_out_at = (Date) in.readSerializable();
    }

    // Android finds this static field by name; createFromParcel delegates to the Parcel
    // constructor, and newArray supplies typed arrays.
    public static final Parcelable.Creator<ActActivityUserModule> CREATOR = new Parcelable.Creator<ActActivityUserModule>() {

        @Override
        public ActActivityUserModule createFromParcel(Parcel in) { return new ActActivityUserModule(in); }

        @Override
        public ActActivityUserModule[] newArray(int size) {return new ActActivityUserModule[size];}
    };

    // 0 means the Parcel carries no file descriptors.
    @Override
    public int describeContents() { return 0;}

    // This must stay in the same order as the Parcel constructor, so a
    // change to one side has to be mirrored on the other.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apply_id);
        dest.writeString(activity_id);
        dest.writeString(uid);
        // Role is written as a plain int, so it always occupies its slot, even when it was never
        // set.
        dest.writeInt(role);
        // writeValue takes the Integer as is, so a null status comes back as null.
        dest.writeValue(status);
        dest.writeSerializable(applied_at);
        dest.writeSerializable(approved_at);
        dest.writeSerializable(sign_in_at);
        dest.writeSerializable(sign_out_at);
    }
}
