/*
 * Holds one record tied to an activity and a user: ids, a type code, a longitude and latitude, a
 * creation time and a warning code. Jackson binds it from JSON and Android passes it as a
 * Parcelable. Unknown JSON keys are ignored on read, and null values are omitted on write. The
 * Parcel constructor and writeToParcel must keep the same nine-field order, and CREATOR sends
 * incoming parcels to that constructor.
 */
package com.nd.sdf.activity.module.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * ignoreUnknown lets JSON that carries extra keys bind instead of failing on them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActResultSigns  implements Parcelable{

    @JsonProperty("id")
    private String id;
    @JsonProperty("activity_sign_id")
    private String activity_sign_id;
    @JsonProperty("activity_id")
    private String activity_id;
    @JsonProperty("uid")
    private String uid;
    /**
     * Primitive, so an absent key leaves 0 and NON_NULL never drops it from output; warning_type
     * below behaves the same way.
     */
    @JsonProperty("sign_type")
    private int sign_type;
    /**
     * Both coordinates are kept as strings exactly as received; nothing here converts them to
     * numbers.
     */
    @JsonProperty("lng")
    private String lng;
    @JsonProperty("lat")
    private String lat;
    /**
     * May be null; the Parcel code carries a null date through writeSerializable and
     * readSerializable.
     */
    @JsonProperty("created_at")
    private Date created_at;
    @JsonProperty("warning_type")
    private int warning_type;
    
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("activity_sign_id")
    public void setActivity_sign_id(String activity_sign_id) {
        this.activity_sign_id = activity_sign_id;
    }

    @JsonProperty("activity_sign_id")
    public String getActivity_sign_id() {
        return activity_sign_id;
    }

    @JsonProperty("activity_id")
    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @JsonProperty("activity_id")
    public String getActivity_id() {
        return activity_id;
    }

    @JsonProperty("uid")
    public void setUid(String uid) {
        this.uid = uid;
    }

    @JsonProperty("uid")
    public String getUid() {
        return uid;
    }

    @JsonProperty("sign_type")
    public void setSign_type(int sign_type) {
        this.sign_type = sign_type;
    }

    @JsonProperty("sign_type")
    public int getSign_type() {
        return sign_type;
    }

    @JsonProperty("lng")
    public void setLng(String lng) {
        this.lng = lng;
    }

    @JsonProperty("lng")
    public String getLng() {
        return lng;
    }

    @JsonProperty("lat")
    public void setLat(String lat) {
        this.lat = lat;
    }

    @JsonProperty("lat")
    public String getLat() {
        return lat;
    }

    @JsonProperty("created_at")
    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    @JsonProperty("created_at")
    public Date getCreated_at() {
        return created_at;
    }

    @JsonProperty("warning_type")
    public void setWarning_type(int warning_type) {
        this.warning_type = warning_type;
    }

    @JsonProperty("warning_type")
    public int getWarning_type() {
        return warning_type;
    }
    
    /**
     * No-arg constructor that Jackson uses before setting properties.
     */
    public ActResultSigns()
    {
    }
    
    /**
     * Read order must match writeToParcel: id, activity_sign_id, activity_id, uid, sign_type, lng,
     * lat, created_at, warning_type.
     */
    public ActResultSigns(Parcel in)
    {
    	this.id = in.readString();
    	this.activity_sign_id = in.readString();
    	this.activity_id = in.readString();
    	this.uid = in.readString();
    	this.sign_type = in.readInt();
    	this.lng = in.readString();
    	this.lat = in.readString();
    	// readSerializable returns Object, so the value is cast back to Date.
    	this.created_at = (Date)in.readSerializable();
    	// warning_type is read last because writeToParcel writes it last; reading it before
    	// created_at would consume the wrong bytes.
    	this.warning_type = in.readInt();
    }
        
    /**
     * Android finds this static field by name; createFromParcel delegates to the Parcel
     * constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<ActResultSigns> CREATOR = new Parcelable.Creator<ActResultSigns>()
    {        
         @Override  
         public ActResultSigns createFromParcel(Parcel in)
         {
             return new ActResultSigns(in);
         }  
         @Override  
         public ActResultSigns[] newArray(int size)
         {
             return new ActResultSigns[size];
         }   
    };

    @Override
    public int describeContents()
    {        
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.activity_sign_id);
        dest.writeString(this.activity_id);
        dest.writeString(this.uid);
        dest.writeInt(this.sign_type);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        // writeSerializable stores the Date together with its class, which lets the constructor
        // cast it back.
        dest.writeSerializable(this.created_at);
        dest.writeInt(this.warning_type);
    }
    
}
