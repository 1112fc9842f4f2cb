/*
 * Process-wide entry point for file downloads and uploads, which owns one DataTransferEngine after
 * init. downFile and upFile first check the configuration, SD card writability and network. They
 * then build a key from the URL and local path and wrap everything in a DataProcessInfo with the
 * engine's lock for that key. Finally they submit a DataTransferTask and return its id, which is
 * the key. stop(taskId) asks the engine to stop or pause a task by that id. destroy stops the
 * engine and clears the configuration, so init can be called again.
 */
package com.nd.smartcan.datatransfer;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.assist.keying.IKeyGenerator;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.utils.EvnUtils;
import com.nd.smartcan.datatransfer.utils.L;

/**
 * 传输文件管理器
 */
public class DataTransfer{
    static final String LOG_DESTROY = "Destroy DataTransfer";

    static final String LOG_INIT_CONFIG = "Initialize DataTransferManager with configuration";
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "DataTransferManager configuration can not be initialized with null";
    private static final String WARNING_RE_INIT_CONFIG = "Try to initialize DataTransferManager which had already been initialized before. "
            + "To re-init DataTransferManager with new configuration call DataTransferManager.destroy() at first.";
    /**
     * Thrown when a transfer is requested or a task stop is asked for before init.
     */
    private static final String ERROR_NOT_INIT = "DataTransfer must be init with configuration before using";
    private static final String ERROR_DOWN_PARAM_WITH_NULL = "DataTransferManager downFile param is null";
    private static final String ERROR_CAN_NOT_WRITE_SDCARD = "DataTransfer find  can not wirte or read sdcard";

    private static final String ERROR_DOWN_HANDLER_WITH_NULL = "DataProcessOptions  Handler is null";
    private static final String ERROR_DOWN_IDATAPROCESSOR_WITH_NULL = "DataProcessOptions  IDataProcessor is null";

    private static final String ERROR_NOT_NETWORK = "DataTransfer find not net work";





    /**
     * Non-null exactly between init and destroy; isInited and checkConfiguration both test it.
     */
    private DataTransferConfiguration configuration;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile DataTransfer instance;
    private DataTransferEngine engine;

    /**
     * Returns singleton class instance
     */
    public static DataTransfer getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (DataTransfer.class) {
                if (instance == null) {
                    instance = new DataTransfer();
                }
            }
        }
        return instance;
    }
    /**
     * Creates nothing; init must still be called before any transfer.
     */
    protected DataTransfer() {
    }
    /**
     * Initializes DataTransferManager instance with configuration.
     *
     * @param configuration {@linkplain DataTransferConfiguration DataTransferManager configuration}
     * @throws IllegalArgumentException
     */
    public synchronized void init(DataTransferConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // Only the first configuration counts. A second init just logs a warning and keeps the old
        // engine until destroy is called.
        if (this.configuration == null) {
            L.d(LOG_INIT_CONFIG);
            engine = new DataTransferEngine(configuration);
            this.configuration = configuration;
        } else {
            L.w(WARNING_RE_INIT_CONFIG);
        }
    }

    public void destroy() {
        if (configuration != null) {
            L.d(LOG_DESTROY);
        }
        // The engine shuts down its own executor, unless a custom one is configured, and clears
        // its tasks and locks.
        stop();
        engine = null;
        configuration = null;
    }

    /**
     * Stops the engine: shuts down its own executor (unless a custom one is configured)
     * and clears the task queue.
     */
    public void stop() {
        engine.stop();
    }

    public boolean isInited() {
        return configuration != null;
    }

    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * The SD card check runs before the network check, so when both fail the SD card error is the
     * one thrown.
     */
    private void checkEvn(){
        if(	!EvnUtils.isSdCanWrite() ){
            throw new IllegalStateException(ERROR_CAN_NOT_WRITE_SDCARD);
        }else if( !(EvnUtils.isNetworkAvailable(configuration.context)) ){
            throw new IllegalStateException(ERROR_NOT_NETWORK);
        }

    }

    /**
     * 下载文件
     * @param remoteUrl					 服务器文件
     * @param saveFileLocal              保存本地的文件
     * @param listener                   下载回调
     */
    public String downFile(String  remoteUrl, String saveFileLocal, IDataProcessListener listener){
        return downFile( remoteUrl, saveFileLocal, listener, null);
    }

    /**
     * 下载文件，未传option时使用简单的下载配置
     * @param remoteUrl					 服务器文件
     * @param saveFileLocal              保存本地的文件
     * @param listener                   下载回调
     * @param dataProcessOptions         {@link com.nd.smartcan.datatransfer.DataProcessOptions} 更详细的参数.
     */
    public String downFile(String remoteUrl, String saveFileLocal, IDataProcessListener listener, DataProcessOptions dataProcessOptions){

        checkConfiguration();
        checkEvn();

        // Empty or null paths are rejected only after the environment checks, so, for example,
        // with no network the network error is thrown instead.
        if( TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(saveFileLocal) ){//参数配置错误
            throw new IllegalArgumentException(ERROR_DOWN_PARAM_WITH_NULL);
        }

        // Options passed without a processor are rejected; null options are allowed and replaced
        // below by the simple download preset.
        if( dataProcessOptions != null && dataProcessOptions.getIDataProcessor() == null ){
            throw new IllegalArgumentException(ERROR_DOWN_IDATAPROCESSOR_WITH_NULL);
        }

        DataProcessOptions option = dataProcessOptions;
        if( dataProcessOptions == null ){
            option = DataProcessOptions.createSimpleDownOption();
        }

        //生成任务唯一key
        IKeyGenerator keyGenerator = new DefaultKeyGenerator();
        // The key is generated from the URL, the local path and a true flag; upFile passes false.
        // It serves both as task id and as lock key.
        String key = keyGenerator.generate( remoteUrl, saveFileLocal, true);
        // Tasks with equal keys get the same lock from the engine, so two transfers of the same
        // URL and path run one after the other.
        DataProcessInfo dataProcessInfo = new DataProcessInfo( remoteUrl, saveFileLocal, listener, option, true,engine.getLockForUri(key),key);
        DataTransferTask dataTransferTask = new DataTransferTask(engine,dataProcessInfo);
        engine.submit(dataTransferTask);

        // The id equals the key, so a later submission with the same URL and path replaces the
        // earlier entry in the engine's task map.
        return dataTransferTask.getTaskId();
    }

    /**
     * 注意必须传入带IDataProcessor的option
     * @param remoteUrl
     * @param wantUpFilePath
     * @param listener
     * @param option
     * @param isDeleteAfterUpFile
     * @return
     */
    public String upFile(String remoteUrl, String wantUpFilePath, IDataProcessListener listener, DataProcessOptions option, boolean isDeleteAfterUpFile){
        checkConfiguration();
        checkEvn();

        // Uploads have no default preset, so both the options and their processor must be
        // supplied.
        if( option == null || option.getIDataProcessor() == null ){
            throw new IllegalArgumentException( "上传文件，一定需要自定义option,并且上传处理句柄不能为空" );
        }
        IKeyGenerator keyGenerator = new DefaultKeyGenerator();
        String key = keyGenerator.generate(remoteUrl, wantUpFilePath, false);
        DataProcessInfo dataProcessInfo = new DataProcessInfo(remoteUrl, wantUpFilePath, listener, option, true,engine.getLockForUri(key),key);
        // With isDeleteAfterUpFile set, the task deletes the local file when it ends, whether it
        // succeeds or fails.
        DataTransferTask dataTransferTask = new DataTransferTask(engine,dataProcessInfo,isDeleteAfterUpFile);
        engine.submit(dataTransferTask);

        return dataTransferTask.getTaskId();
    }

    public boolean stop(String taskId){
        // The default deletes temp files, which the engine maps to the task's stop rather than its
        // pause.
        return stop(taskId,true);
    }


    public boolean stop(String taskId,boolean isDeleteTempFile){
        // An empty id returns false before the configuration check, so this path works even before
        // init.
        if( TextUtils.isEmpty(taskId) ){
            Logger.w("DataTransfer", "want stop task find taskId is null or empty");
            return false;
        }
        checkConfiguration();
        Logger.w("DataTransfer", "begin ----------- stop task find taskId is " + taskId + " isDeleteTempFile " +isDeleteTempFile );
        // A true result means the engine hit no exception, not that a task with this id existed.
        return engine.stopTask(taskId,isDeleteTempFile);
    }


}
