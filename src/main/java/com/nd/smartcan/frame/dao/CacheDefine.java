/*
 * Defines the contract for cached data access. A listener gets cached data first if there is any,
 * then server data, then done(). Two small holder classes each wrap one DataSourceDefine, one for
 * list sources and one for detail sources.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

import com.nd.smartcan.frame.model.DataSourceDefine;

/**
 * 缓存数据访问的定义
 */
public final class CacheDefine {
    /**
     * The constructor is private, so the class only serves as a namespace for its nested types.
     */
    private CacheDefine() {
    }

    /**
     * 异步取数据的监听者：先收到缓存数据（若有），再收到服务端数据，最后 done()
     *
     * @param <T> 数据的类型
     */
    public interface IDataRetrieveListener<T> {
        /**
         * @param model  缓存数据
         * @param expire 缓存是否已过期
         */
        void onCacheDataRetrieve(T model, boolean expire);

        void onServerDataRetrieve(T model);

        void onException(Exception e);

        /**
         * 本次取数据结束（无论成败）
         */
        void done();

        /**
         * 回调所在线程的 Handler，为 null 时在主线程
         */
        Handler getCallBackLooperHandler();
    }

    /**
     * 一个列表数据源：按它的定义取列表，并缓存
     */
    public static class ListDataLayer {
        /**
         * This field is set once in the constructor, and getDefine returns that same instance,
         * including null if null was passed in.
         */
        private final DataSourceDefine mDefine;

        public ListDataLayer(DataSourceDefine define) {
            mDefine = define;
        }

        public DataSourceDefine getDefine() {
            return mDefine;
        }
    }

    /**
     * 一个详情数据源：按它的定义取单个对象，并缓存
     */
    public static class DetailDataLayer {
        private final DataSourceDefine mDefine;

        public DetailDataLayer(DataSourceDefine define) {
            mDefine = define;
        }

        public DataSourceDefine getDefine() {
            return mDefine;
        }
    }
}
