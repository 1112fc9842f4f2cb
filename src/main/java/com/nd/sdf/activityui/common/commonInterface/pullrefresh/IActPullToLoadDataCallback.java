package com.nd.sdf.activityui.common.commonInterface.pullrefresh;

/**
 * 下拉刷新数据的回调
 */
public interface IActPullToLoadDataCallback {
}
