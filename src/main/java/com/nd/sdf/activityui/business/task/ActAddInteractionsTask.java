package com.nd.sdf.activityui.business.task;

/**
 * 添加活动互动（如赞）的任务
 */
public class ActAddInteractionsTask {
}
