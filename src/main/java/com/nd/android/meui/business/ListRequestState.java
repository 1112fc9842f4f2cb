package com.nd.android.meui.business;

/**
 * 列表加载状态
 */
public enum ListRequestState {
    /** 下拉刷新 */
    PULL_DOWN_REFRESH,
    /** 正常 */
    NORMAL
}
