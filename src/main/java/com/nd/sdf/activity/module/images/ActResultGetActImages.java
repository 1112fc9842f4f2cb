/*
 * Wraps a page of activity images read from JSON, where count is the server's total and the items
 * are read as ActActivityImageModule objects.
 */
package com.nd.sdf.activity.module.images;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdf.activity.module.base.ActAbsCollectionResult;

import java.util.List;

/**
 * 获取活动图片信息结果
 */
public class ActResultGetActImages extends ActAbsCollectionResult
{
	/** 图片总数 */
	@JsonProperty("count")
    public int getCount ()
    {
    	return this.count;
    }
	
	@JsonProperty("count")
	public void setCount(int total)
	{
		this.count = total;
	}
	
	@JsonProperty("items")
	public List<ActActivityImageModule> getList()
	{
		return list;
	}
	
	@JsonProperty("items")
	public void  setList(List<ActActivityImageModule> list)
	{
		this.list = list;
	}
	
	/*	图片总数*/
	@JsonProperty("count")
    private int count;
    
	/*	图片Module集合*/
	@JsonProperty("items")
    @JsonDeserialize (contentAs = ActActivityImageModule.class)
    private List<ActActivityImageModule> list;
	
	@Override
	public boolean hasData()
	{
		// A null list and an empty list both give false; count plays no part, so a nonzero count
		// with no items still reports no data.
		return this.list != null && this.list.size() > 0;
	}
}
