/*
 * Base for list results that keeps the no-data tip in memory; @JsonIgnore keeps the tip out of
 * JSON in both directions.
 */
package com.nd.sdf.activity.module.base;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 列表类结果的基类，保存无数据时的提示
 */
public abstract class ActAbsCollectionResult implements ICollectionResult {

    @JsonIgnore
    private String mNodataTips;

    @JsonIgnore
    @Override
    public String getNodataTips() {
        return mNodataTips;
    }

    @JsonIgnore
    @Override
    public void setNodataTips(String tips) {
        mNodataTips = tips;
    }
}
