/*
 * Describes one cached data source through chained setters; each with* method stores a value and
 * returns this, so a definition is built in a single expression. Fields left unset keep their
 * defaults: null strings, 0 for expiry and last-page condition, and a page size of 20.
 */
package com.nd.smartcan.frame.model;

/**
 * 一个缓存数据源的定义：接口地址、主键字段、排序字段、缓存有效期，以及增量同步的分页设置
 *
 * 接口地址中可用的参数：调用方给的参数，以及 ${__start}、${__count}（分页）、${__timestamp}
 * （增量同步的上次同步时间）。
 */
public class DataSourceDefine {
    private String mApi;
    private String mKeyField;
    private String mSortField;
    /**
     * In seconds; with the default 0 the cache always counts as expired.
     */
    private long mExpire;
    /**
     * Defaults to 0 when withLastPageCondition is never called.
     */
    private int mLastPageCondition;
    /**
     * Used when withPagesize is never called.
     */
    private int mPagesize = 20;

    /**
     * Sets the endpoint template, which may hold the ${...} parameters listed in the class
     * comment.
     */
    public DataSourceDefine withApi(String api) {
        mApi = api;
        return this;
    }

    /**
     * 数据的主键字段
     */
    public DataSourceDefine withKeyField(String keyField) {
        mKeyField = keyField;
        return this;
    }

    /**
     * 本地列表的排序字段
     */
    public DataSourceDefine withSortField(String sortField) {
        mSortField = sortField;
        return this;
    }

    /**
     * 缓存的有效期（秒），0 表示总是过期
     */
    public DataSourceDefine withExpire(long expire) {
        mExpire = expire;
        return this;
    }

    /**
     * 增量同步时，一页的条数不多于它就是最后一页
     */
    public DataSourceDefine withLastPageCondition(int lastPageCondition) {
        mLastPageCondition = lastPageCondition;
        return this;
    }

    /**
     * 增量同步时每页的条数
     */
    public DataSourceDefine withPagesize(int pagesize) {
        mPagesize = pagesize;
        return this;
    }

    public String getApi() {
        return mApi;
    }

    public String getKeyField() {
        return mKeyField;
    }

    public String getSortField() {
        return mSortField;
    }

    public long getExpire() {
        return mExpire;
    }

    public int getLastPageCondition() {
        return mLastPageCondition;
    }

    public int getPagesize() {
        return mPagesize;
    }
}
