/*
 * Immutable per-request settings for a transfer: a result processor, request properties, an extra
 * object for the processor, and an optional downloader and uploader that replace the global
 * configuration's ones. A Builder collects the values, and build copies them into final fields.
 * Any field left unset stays null. createSimpleDownOption gives a download preset with only the
 * default download-file processor set.
 */
package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;

import java.util.Map;

/**
 * 实例化以下任意字段，会覆盖全局配置的相应值
 *
 */

public final class DataProcessOptions {

    /**
     * 获取requestPropertyHashMap
     * @return
     */
    public Map<String, Object> getRequestPropertyHashMap() {
        // Returns the same map reference the builder received, so changes made through either
        // reference are shared.
        return requestPropertyHashMap;
    }

    /**
     * 保存请求过来的参数
     */
    private final Map<String,Object> requestPropertyHashMap;

    /**
     * 获取保存的数据结果object,开发者可以通过配置这个任意处理请求结果
     * @return
     */
    public Object getExtraObject() {
        // DataTransferTask passes this as the extra argument to IDataProcessor.processData.
        return extraForDataProcess;
    }

    private final Object extraForDataProcess;

    /**
     * 获取上传文件句柄
     * @return
     */
    public IFileUpLoader getIFileUpLoader() {
        // Null here makes DataTransferTask fall back to the uploader in the global configuration.
        return mIFileUpLoader;
    }

    /**
     * 获取下载文件句柄
     * @return
     */
    public IFileDownloader getIFileDownloader() {
        // Null here makes DataTransferTask fall back to the downloader in the global
        // configuration.
        return mIFileDownloader;
    }

    /**
     * 获取结果集处理句柄
     * @return 结果集处理句柄
     */
    public IDataProcessor getIDataProcessor() {
        // DataTransfer rejects options whose processor is null. upFile always requires one;
        // downFile requires one only when options are passed.
        return mIDataProcessor;
    }
    /**
     * 下载文件句柄
     */
    private final IFileDownloader mIFileDownloader;
    /**
     * 上传文件句柄
     */
    private final IFileUpLoader mIFileUpLoader;

    /**
     * 结果集处理句柄
     */
    private final IDataProcessor mIDataProcessor;
    /**
     * 构造函数 使用 {@link Builder}
     * @param builder
     */
    private DataProcessOptions(Builder builder) {
        // Values are copied once, so later calls on the same builder do not affect this instance.
        mIDataProcessor = builder.mIDataProcessor;
        extraForDataProcess = builder.extraForDataProcess;
        requestPropertyHashMap = builder.requestPropertyHashMap;
        mIFileDownloader = builder.mIFileDownloader;
        mIFileUpLoader = builder.mIFileUpLoader;

    }

    /**
     * 创建一个简单的下载参数配置实例
     * @return
     */
    public static DataProcessOptions createSimpleDownOption(){
        // Only the processor is set; the downloader, uploader, map and extra object stay null, so
        // the global downloader is used.
        return new Builder().dataProcessor(new DefaultDataProcessorForDownFile()).build();
    }

    /**
     * 创建配置构造器
     */
    public static class Builder{
        private IDataProcessor mIDataProcessor;
        private Map<String,Object> requestPropertyHashMap;
        private Object extraForDataProcess = null;
        private IFileDownloader mIFileDownloader;
        private IFileUpLoader mIFileUpLoader;

        /**
         * 设置结果处理句柄
         * @param iDataProcessor 结果处理句柄
         * @return
         */
        public Builder dataProcessor(IDataProcessor iDataProcessor){
            mIDataProcessor = iDataProcessor;
            return this;
        }

        /**
         * 设置RequestProperty
         * @param map
         * @return
         */
        public Builder requestPropertyHashMap(Map<String,Object> map){
            requestPropertyHashMap = map;
            return this;
        }

        /**
         * 设置下载文件处理
         * @param iFileDownloader
         * @return
         */
        public Builder fileDownloader(IFileDownloader iFileDownloader){
            mIFileDownloader = iFileDownloader;
            return this;
        }

        /**
         * 设置上传文件处理
         * @param iFileUpLoader
         * @return
         */
        public Builder fileUpLoader(IFileUpLoader iFileUpLoader){
            mIFileUpLoader = iFileUpLoader;
            return this;
        }

        /**
         * 设置DateProcess结果的处理
         * @param extraForDataProcess
         * @return
         */
        public Builder extraForDataProcess(Object extraForDataProcess){
            this.extraForDataProcess = extraForDataProcess;
            return this;
        }


        /**
         * Each call makes a new independent instance, so one builder can produce several options
         * objects.
         */
        public DataProcessOptions build(){
            return new DataProcessOptions(this);
        }

    }
}
