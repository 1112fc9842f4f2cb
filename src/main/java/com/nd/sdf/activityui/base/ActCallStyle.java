package com.nd.sdf.activityui.base;

/**
 * 任务的调用方式，决定任务进行时和结束后的界面表现
 */
public enum ActCallStyle {
    /** 初始化加载（显示加载视图，失败显示重试视图） */
    CALL_STYLE_INIT,
    /** 检索（进度对话框） */
    CALL_STYLE_SEARCH,
    /** 下拉刷新 */
    CALL_STYLE_REFLASH,
    /** 加载更多 */
    CALL_STYLE_LOADMORE,
    /** 提交（进度对话框） */
    CALL_STYLE_SUBMIT,
    /** 无界面表现 */
    CALL_STYLE_NONE
}
