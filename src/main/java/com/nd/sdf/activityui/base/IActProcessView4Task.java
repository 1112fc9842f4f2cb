/*
 * UI hooks that a task drives: show and hide loading, then toggle the no-data tips and the retry
 * view by outcome.
 */
package com.nd.sdf.activityui.base;

/**
 * 任务进行时和结束后的界面表现
 */
public interface IActProcessView4Task {

    void showLoading();

    void dismissLoading();

    /**
     * @param hasData    是否有数据
     * @param noDataTips 无数据时的提示
     */
    void processNoDataViewDisplay(boolean hasData, String noDataTips);

    /**
     * @param isSuccess 成功时隐藏重试视图，失败时显示
     */
    void processReloadViewDisplay(boolean isSuccess);
}
