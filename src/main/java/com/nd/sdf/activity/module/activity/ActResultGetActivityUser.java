/*
 * Jackson-mapped page of activity participants. The count and items of the reply go into count and
 * list, and hasData tells callers whether any participant came back.
 */
package com.nd.sdf.activity.module.activity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.sdf.activity.module.base.ActAbsCollectionResult;

import java.util.List;

/**
 * 获取活动参与人员结果
 */
public class ActResultGetActivityUser extends ActAbsCollectionResult {

    @JsonProperty("count")
    private int count;

    /**
     * contentAs makes Jackson build each element of items as ActActivityUserModule.
     */
    @JsonProperty("items")
    @JsonDeserialize(contentAs = ActActivityUserModule.class)
    private List<ActActivityUserModule> list;

    @JsonProperty("count")
    public int getCount() {
        return count;
    }

    @JsonProperty("count")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("items")
    public List<ActActivityUserModule> getList() {
        return list;
    }

    @JsonProperty("items")
    public void setList(List<ActActivityUserModule> list) {
        this.list = list;
    }

    @Override
    public boolean hasData() {
        // A missing items array and an empty one both mean no data, whatever count holds.
        return list != null && !list.isEmpty();
    }
}
