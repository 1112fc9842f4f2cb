/*
 * Carries an optional model id and a string-to-string map of extra fields, which Jackson binds
 * from JSON and Android can pass as a Parcelable; subclasses such as ActApplyModule inherit both.
 * The setter and fluent setter copy any map they are given, while the getter hands out the stored
 * map itself. getModelByModel_fields turns the map into a typed object by round-tripping it
 * through JSON. In a Parcel the map is written as a count followed by key/value string pairs, and
 * the Parcel constructor reads them back the same way.
 */
package com.nd.sdf.activity.module.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;

import java.util.HashMap;
import java.util.Map;

/**
 * model扩展字段对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "model_id",
    "model_fields"
})
public class ActBaseModelModule implements Parcelable
{
    // The ORMLite annotation maps this field to the model_id column when the class is stored
    // through ORMLite.
    @JsonProperty("model_id")
    @DatabaseField(columnName = "model_id")
    private String model_id;
    

    @JsonProperty("model_fields")
    private HashMap<String, String> model_fields;
    
    @JsonProperty("model_id")
    public void setModel_id(String id)
    {
        this.model_id = id;
    }

    public ActBaseModelModule withModel_id(String modelid)
    {
        this.model_id = modelid;
        return this;
    }
    
    @JsonProperty("model_id")
    public String getModel_id()
    {
        return model_id;
    }

    @JsonProperty("model_fields")
    public void setModel_fields(HashMap<String, String> fields)
    {
        // Null is stored as null; a non-null map is replaced just below by a copy, so later edits
        // to the caller's map do not reach this object.
        this.model_fields = fields;
        
        if (null != fields)
        {
            this.model_fields = new HashMap<String, String>();
            this.model_fields.putAll(fields);
        }
    }

    public ActBaseModelModule withModel_fields(HashMap<String, String> fields)
    {
        this.model_fields = fields;
        
        if (null != fields)
        {
            this.model_fields = new HashMap<String, String>();
            this.model_fields.putAll(fields);
        }
        return this;
    }
    
    @JsonProperty("model_fields")
    public HashMap<String, String> getModel_fields()
    {
        // Returns the stored map itself, not a copy, so changes made through it alter this object.
        return model_fields;
    }
    
    public <T> T getModelByModel_fields(Class<T> cls)
    {
        // A null map and an empty map both give null, the same result as a failed conversion, so
        // callers cannot tell these cases apart.
        if ((null == model_fields) || (0 == model_fields.size()))
        {
            return null;
        }
        
        T t = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {             
            // Serializes the map to JSON and reads that back as cls, so a map such as {"name":"x"}
            // fills the name property of the target type.
            String _objectString = objectMapper.writeValueAsString(model_fields);
            t = objectMapper.readValue(_objectString, cls);
         } catch (Exception e) {             
            // Any serialization or binding failure is swallowed and reported as null.
            t = null;
         }
        
        return t;
    }

    public ActBaseModelModule()
    {
    }
    
    // Reads model_id, then a pair count, then that many key/value strings, which mirrors
    // writeToParcel.
    public ActBaseModelModule(Parcel in)
    {
        this.model_id = in.readString();
        
        int totalnum = in.readInt();
        // A count of 0 leaves model_fields null, so an instance written with an empty map comes
        // back with a null one.
        if (totalnum > 0)
        {
            if (null == model_fields)
            {
                model_fields = new HashMap<String, String>();
            }
        
        	for (int i = 0; i < totalnum; ++i)
        	{
        		String key = in.readString();
        		String value = in.readString();
        		model_fields.put(key, value);
        	}
        }
    }
        
    public static final Parcelable.Creator<ActBaseModelModule> CREATOR = new Parcelable.Creator<ActBaseModelModule>()
    {        
         @Override  
         public ActBaseModelModule createFromParcel(Parcel in)
         {
             return new ActBaseModelModule(in);
         }  
         @Override  
         public ActBaseModelModule[] newArray(int size)
         {
             return new ActBaseModelModule[size];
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
    	dest.writeString(this.model_id);
    	
    	// Null and empty maps are both sent as a count of 0, so the reader can loop on the count
    	// alone.
    	int totalnum = 0;
    	if ((null != model_fields) && (model_fields.size() != 0))
    	{
    		totalnum = model_fields.size();
    	}
    	
    	dest.writeInt(totalnum);
    	if (totalnum > 0)
    	{
    		// Pairs are written in HashMap iteration order; the reader puts them into a HashMap,
    		// so their order does not matter.
    		for (Map.Entry<String, String> entry : model_fields.entrySet())
    		{
    			dest.writeString(entry.getKey());
    			dest.writeString(entry.getValue());
    		}
    	}
    }
}
