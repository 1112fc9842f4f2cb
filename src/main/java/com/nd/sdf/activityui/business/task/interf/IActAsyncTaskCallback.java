/*
 * Callback for standalone tasks: a start hook, then a result code, message and result on
 * completion.
 */
package com.nd.sdf.activityui.business.task.interf;

/**
 * 独立任务的回调
 */
public interface IActAsyncTaskCallback {

    void onPreExecute();

    /**
     * @param resultCode 200 成功，否则为错误码
     * @param resultMsg  错误信息
     * @param result     结果，出错时为 null
     */
    void onPostExecute(int resultCode, String resultMsg, Object result);
}
