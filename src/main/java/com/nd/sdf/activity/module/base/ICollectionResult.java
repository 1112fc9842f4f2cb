/*
 * Implemented by ActAbsCollectionResult, which leaves hasData to each result class.
 */
package com.nd.sdf.activity.module.base;

/**
 * 列表类结果：是否有数据、无数据时的提示
 */
public interface ICollectionResult {

    boolean hasData();

    String getNodataTips();

    void setNodataTips(String tips);
}
