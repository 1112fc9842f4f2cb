/*
 * Jackson-mapped page of activities. The count and items of the reply go into count and list, and
 * hasData tells callers whether any activity came back.
 */
package com.nd.sdf.activity.module.activity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdf.activity.module.base.ActAbsCollectionResult;

import java.util.List;

/**
 * 获取活动列表结果
 */
public class ActResultGetActs extends ActAbsCollectionResult {

    @JsonProperty("count")
    private int count;

    /**
     * contentAs makes Jackson build each element of items as ActivityModule.
     */
    @JsonProperty("items")
    @JsonDeserialize(contentAs = ActivityModule.class)
    private List<ActivityModule> list;

    @JsonProperty("count")
    public int getCount() {
        return count;
    }

    @JsonProperty("count")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("items")
    public List<ActivityModule> getList() {
        return list;
    }

    @JsonProperty("items")
    public void setList(List<ActivityModule> list) {
        this.list = list;
    }

    @Override
    public boolean hasData() {
        // A null list and an empty list both count as no data, even if count is above zero.
        return list != null && !list.isEmpty();
    }
}
