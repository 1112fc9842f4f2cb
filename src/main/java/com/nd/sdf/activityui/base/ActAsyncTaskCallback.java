package com.nd.sdf.activityui.base;

/**
 * 任务结束后在主线程的回调
 */
public interface ActAsyncTaskCallback {

    /**
     * @param code   任务编号
     * @param cs     调用方式
     * @param result 结果，出错时为异常对象
     */
    void processOnPostExecute(int code, ActCallStyle cs, Object result);
}
