/*
 * One transfer job run on the engine's executor. run takes the per-key lock, posts a begin notice,
 * and then calls the processor's onPreExecute, processData and onPostExecute in turn. It passes
 * itself to processData as the adapter, so the processor can report progress, read the stop and
 * pause flags, and get a downloader or uploader. On success it removes itself from the engine and
 * posts the result; any exception is posted as a failure; the lock is released in both cases.
 * Listener callbacks are posted to the configuration's Handler rather than run on the worker
 * thread.
 */
package com.nd.smartcan.datatransfer;

import android.os.Handler;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;
import com.nd.smartcan.datatransfer.utils.L;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public class DataTransferTask implements Runnable, IDataProcessListenerForAdapter {

    private static final String LOG_START_DISPLAY_IMAGE_TASK = "Start DataTransfer File task [%s]";
    private static final String LOG_WAITING_FOR_IMAGE_LOADED = "File already is DataTransfer. Waiting... [%s]";
    private static final String TAG = "DataTransferTask";

    /**
     * Set from other threads by stop and pause and read by the processor through isStop and
     * isPause; volatile makes each change visible across threads.
     */
    private volatile boolean stoped = false;
    private volatile boolean isPause = false;

    private final DataTransferEngine engine;

    final DataProcessInfo dataProcessInfo;

    private final String dataProcessKey;

    /**
     * When true, the local file is deleted after either success or failure, before the listener is
     * notified.
     */
    private boolean isDeleteAfterUpFile;

    public DataTransferTask(DataTransferEngine engine, DataProcessInfo dataProcessInfo,boolean isDeleteAfterUpFile) {
        this.engine = engine;
        this.dataProcessInfo = dataProcessInfo;
        this.dataProcessKey = dataProcessInfo.dataProcessKey;
        this.isDeleteAfterUpFile = isDeleteAfterUpFile;
    }

    public DataTransferTask(DataTransferEngine engine, DataProcessInfo dataProcessInfo) {
        this(engine,dataProcessInfo,false);
    }

    /**
     * Stop the transferring task
     */
    public void stop() {
        stoped = true;
    }

    /**
     * Pause the transferring task
     */
    public void pause() {
        isPause = true;
    }

    @Override
    public void run() {

        // The same lock object is shared by every task with the same key.
        final ReentrantLock loadFromUriLock = dataProcessInfo.dataProcessUpDownLock;
        L.d(LOG_START_DISPLAY_IMAGE_TASK,dataProcessKey);
        // This only logs a hint; the lock call below still blocks until the lock is free.
        if (loadFromUriLock.isLocked()) {
            L.d(LOG_WAITING_FOR_IMAGE_LOADED,dataProcessKey);
        }

        loadFromUriLock.lock();
        try {
            final DataProcessOptions option = dataProcessInfo.option;
            final IDataProcessor iDataProcessor = option.getIDataProcessor();

            // Posted before processing starts, so the listener receives begin ahead of any
            // progress on the handler's thread.
            onNotifyPostBegin();//提前开始


            /**
             * 回调开始准备
             */
            Object preExecuteResult = iDataProcessor.onPreExecute();

            // The onPreExecute result is fed into processData, and the processData result into
            // onPostExecute.
            Object executeResult = iDataProcessor.processData( dataProcessInfo.remoteUrl, dataProcessInfo.localFilePath, this,option.getExtraObject(),option.getRequestPropertyHashMap(), preExecuteResult);

            /**
             * 回调执行完成
             */
            Object postExecute = iDataProcessor.onPostExecute(executeResult);

            // The task is taken out of the engine's map before the success callback is posted.
            engine.removeByKey(getTaskId());
            onNotifyPostExecute(postExecute);


        } catch (Exception e) {
            Logger.e(TAG, "run:"+e.getMessage());
            fireCancelEvent(e);
        }finally{
            // Unlocking in finally lets waiting tasks with the same key proceed even after a
            // failure.
            loadFromUriLock.unlock();
        }

    }

    private void fireCancelEvent(final Exception e) {
        onNotifyPostFail(e);
    }

    @Override
    public void onNotifyProgress(final long progress, final long total) {
        // Without a listener, no progress is posted at all.
        if (dataProcessInfo.listener == null) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                dataProcessInfo.listener.onNotifyProgress( dataProcessInfo.remoteUrl, dataProcessInfo.localFilePath, dataProcessInfo.isDownFile,progress,total);
            }
        };
        runTask(r, engine.configuration.handler);
    }


    /**
     * 获取一个将要成为下载文件处理句柄
     * @return
     */
    @Override
    public IFileDownloader getDecodeFile() {
        // Prefers the per-request downloader from the options and falls back to the one in the
        // global configuration.
        IFileDownloader iFileDownloader = null;
        if( dataProcessInfo.option != null ){
            iFileDownloader = dataProcessInfo.option.getIFileDownloader();
        }

        if( iFileDownloader == null ){
            iFileDownloader = engine.configuration.mIFileDownloader;
        }

        return iFileDownloader;
    }

    /**
     * 将要成为上传文件处理
     * @return
     */
    @Override
    public IFileUpLoader getEnCodeFile() {
        // Prefers the per-request uploader from the options and falls back to the one in the
        // global configuration.
        IFileUpLoader iFileUpLoader = null;
        if( dataProcessInfo.option != null ){
            iFileUpLoader = dataProcessInfo.option.getIFileUpLoader();
        }

        if( iFileUpLoader == null ){
            iFileUpLoader = engine.configuration.mIFileUpLoader;
        }
        return iFileUpLoader;
    }

    public String getTaskId(){
        return dataProcessKey;
    }

    private void onNotifyPostBegin(){
        if (dataProcessInfo.listener == null ) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                dataProcessInfo.listener.onNotifyBeginExecute(
                        dataProcessInfo.remoteUrl,
                        dataProcessInfo.localFilePath,
                        dataProcessInfo.isDownFile);
            }
        };
        runTask(r, engine.configuration.handler);
    }

    /**
     * 提交任务完成失败
     * @param e
     */
    private void onNotifyPostFail(final Exception e){

        // The deletion comes before the listener check, so it happens even when no listener is
        // set.
        if( isDeleteAfterUpFile ){
            File upFile = new File( dataProcessInfo.localFilePath);
            if( upFile.exists() ) upFile.delete();
        }

        if (dataProcessInfo.listener == null) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                dataProcessInfo.listener.onNotifyPostFail(
                        dataProcessInfo.remoteUrl,
                        dataProcessInfo.localFilePath,
                        dataProcessInfo.isDownFile,
                        e);
            }
        };
        runTask(r, engine.configuration.handler);
    }


    private void onNotifyPostExecute(final Object result){

        if( isDeleteAfterUpFile ){
            File upFile = new File( dataProcessInfo.localFilePath);
            if( upFile.exists() ) upFile.delete();
        }

        if (dataProcessInfo.listener == null) return;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                dataProcessInfo.listener.onNotifyPostExecute(
                        dataProcessInfo.remoteUrl,
                        dataProcessInfo.localFilePath,
                        dataProcessInfo.isDownFile,
                        result);
            }
        };
        runTask(r, engine.configuration.handler);
    }

    /**
     * Posting to the Handler runs each callback on that handler's thread, in the order the
     * callbacks were posted.
     */
    static void runTask(Runnable r, Handler handler) {
        handler.post(r);
    }



    @Override
    public boolean isStop() {
        return stoped;
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

}
