/*
 * Holds one activity image whose id, uploader, activity and creation time come from JSON, together
 * with local upload state (dataState, progress, filePath) that carries no JSON key. The Parcel
 * constructor and writeToParcel carry every field except progress, in one shared order, so a copy
 * rebuilt from a parcel starts with progress 0. isEmptyData tells whether an instance carries any
 * identifying data at all.
 */
package com.nd.sdf.activity.module.images;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 活动图片Module
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActActivityImageModule implements Parcelable
{
    /**
     * The three states are distinct ints, and dataState starts at DATA_STATE_UPLOADED, so an image
     * built from JSON counts as already uploaded unless something sets it otherwise.
     */
    public static final int DATA_STATE_UPLOADING = 273;      // 上传中
    public static final int DATA_STATE_WAITING = 274;      // 等待中
    public static final int DATA_STATE_UPLOADED = 275;      // 已经上传完成

    /** 图片(文件)id */
    @JsonProperty ("image_id")
    private String image_id;

    /** 用户id */
    @JsonProperty ("uid")
    private String uid;

    /** 活动id */
    @JsonProperty ("activity_id")
    private String activity_id;

    /** 发布时间 */
    @JsonProperty ("created_at")
    private Date created_at;
    
    /**状态*/
    private int dataState=DATA_STATE_UPLOADED;
    
    /**上传进度 */
    private int progress=0;
    
    /**
     * Starts as an empty string rather than null, and isEmptyData treats the two the same.
     */
    private String filePath="";

	public ActActivityImageModule()
	{
	}
	
	/**
	 * The field order here must match writeToParcel exactly; progress is not read and keeps its
	 * default of 0.
	 */
	public ActActivityImageModule(Parcel in)
    {
		image_id = in.readString();
		uid = in.readString();
		activity_id = in.readString();
		created_at = (Date)in.readSerializable();
		dataState = in.readInt();
		filePath = in.readString();
    }
	
	@JsonProperty ("image_id")
	public void setImage_id(String image_id)
    {
	 this.image_id = image_id;
    }
    
    @JsonProperty ("image_id")
    public String getImage_id ()
    {
    	return this.image_id;
    }
    
    @JsonProperty ("uid")
    public void setUid(String uid)
    {
	 this.uid = uid;
    }
    
    @JsonProperty ("uid")
    public String getUid ()
    {
    	return this.uid;
    }
    
    @JsonProperty ("activity_id")
    public void setActivity_id(String activity_id)
    {
	 this.activity_id = activity_id;
    }
    
    @JsonProperty ("activity_id")
    public String getActivity_id ()
    {
    	return this.activity_id;
    }
    
    @JsonProperty ("created_at")
    public void setCreated_at(Date created_at)
    {
	 this.created_at = created_at;
    }
    
    @JsonProperty ("created_at")
    public Date getCreated_at ()
    {
    	return this.created_at;
    }
    
	public static final Parcelable.Creator<ActActivityImageModule> CREATOR = new Parcelable.Creator<ActActivityImageModule>()
	{
		public ActActivityImageModule createFromParcel(Parcel in)
		{
			return new ActActivityImageModule(in);
		}

		public ActActivityImageModule[] newArray(int size)
		{
			return new ActActivityImageModule[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(image_id);
		dest.writeString(uid);
		dest.writeString(activity_id);
		// created_at goes through Java serialization, and the Parcel constructor casts it back to
		// Date.
		dest.writeSerializable(created_at);
		dest.writeInt(dataState);
		dest.writeString(filePath);
	}
	
	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * 是否是空数据
	 */
	public boolean isEmptyData() {
		// A freshly built instance returns true, because every checked field is null or the empty
		// filePath; dataState and progress are not checked, so an object whose only set value is
		// its state still counts as empty.
		return TextUtils.isEmpty(image_id) && TextUtils.isEmpty(uid) && TextUtils.isEmpty(activity_id) && created_at == null && TextUtils.isEmpty(filePath);
	}
}
