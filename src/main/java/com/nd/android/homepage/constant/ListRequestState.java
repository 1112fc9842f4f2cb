package com.nd.android.homepage.constant;

/**
 * 列表加载状态
 */

public enum ListRequestState {
    /** 下拉刷新 */
    PULL_DOWN_REFRESH,
    /** 正常刷新 */
    NORMAL,
    /** 上拉加载 */
    PULL_UP_LOAD_MORE
}
