/*
 * Maps a drop-out response's status and apply_id between JSON, through private annotated accessors
 * and fields, and an Android Parcel, so the result can be passed between components; unknown JSON
 * keys are ignored and null fields are left out when writing JSON.
 */
package com.nd.sdf.activity.module.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 退出活动Result
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActResultDropOut implements Parcelable
{
    /**
     * The JSON key "status" is read into status, which is the value that getStatus returns.
     */
    @JsonProperty ("status")
    private void setStatus(int status)
    {
    	this.status = status;
    }
    
    /**
     * Serializes status back out under the key "status", matching the setter above.
     */
    @JsonProperty ("status")
    private int getStatus()
    {
    	return status;
    }
    
    /** 申请id */
    @JsonProperty ("apply_id")
    private void setApply_id(String apply_id)
    {
	 this.apply_id = apply_id;
    }
    
    /**
     * Writes apply_id out under the same key its setter reads, so a round trip through JSON keeps
     * the value.
     */
    @JsonProperty ("apply_id")
    private String getApply_id ()
    {
    	return this.apply_id;
    }
    
    /* 退出状态 */
    @JsonProperty ("status")
    private int status; 
    
    /* 申请id */
    @JsonProperty ("apply_id")
    private String apply_id;

	public ActResultDropOut()
	{
	}
	
	/**
	 * Reads status and then apply_id, the exact order writeToParcel writes them; reading them in
	 * any other order would misread the parcel.
	 */
	public ActResultDropOut(Parcel in)
    {
		status = in.readInt();
		apply_id = in.readString();
    }
	
	public static final Parcelable.Creator<ActResultDropOut> CREATOR = new Parcelable.Creator<ActResultDropOut>()
	{
		public ActResultDropOut createFromParcel(Parcel in)
		{
			return new ActResultDropOut(in);
		}

		public ActResultDropOut[] newArray(int size)
		{
			return new ActResultDropOut[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		// The object holds no file descriptors, so it reports no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(status);
		dest.writeString(apply_id);
	}
}
