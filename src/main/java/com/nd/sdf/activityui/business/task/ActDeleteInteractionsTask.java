package com.nd.sdf.activityui.business.task;

/**
 * 取消活动互动（如赞）的任务
 */
public class ActDeleteInteractionsTask {
}
