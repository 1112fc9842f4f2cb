package com.nd.sdf.activityui.ui.uiInterface;

/**
 * 网页加载过程的回调
 */
public interface IActWebViewCallback {

    /**
     * @param progress 加载进度 0-100
     */
    void isDoLoading(int progress);

    /**
     * @param isSuccess 是否加载成功
     * @return 是否按默认方式显示网页或错误视图
     */
    boolean isFinishLoading(boolean isSuccess);
}
