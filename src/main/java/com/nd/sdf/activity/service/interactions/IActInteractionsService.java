package com.nd.sdf.activity.service.interactions;

/**
 * 活动互动服务
 */
public interface IActInteractionsService {
}
