package com.nd.sdf.activity.service.invitations;

/**
 * 活动邀请服务
 */
public interface IActInvitationsService {
}
