/*
 * Jackson-mapped area list reply; count can be set but has no getter, so callers read the areas
 * only through getList.
 */
package com.nd.sdf.activity.module.area;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

/**
 * 地区列表结果
 */
public class ResultAreaList {

    @JsonProperty("count")
    private int count;

    /**
     * contentAs makes Jackson build each element of items as Area.
     */
    @JsonProperty("items")
    @JsonDeserialize(contentAs = Area.class)
    private List<Area> list;

    @JsonProperty("count")
    public void setCount(int count) {
        this.count = count;
    }

    @JsonProperty("items")
    public List<Area> getList() {
        return list;
    }

    @JsonProperty("items")
    public void setList(List<Area> list) {
        this.list = list;
    }
}
