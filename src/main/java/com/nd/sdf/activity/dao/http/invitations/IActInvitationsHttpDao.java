package com.nd.sdf.activity.dao.http.invitations;

/**
 * 活动邀请http Dao
 */
public interface IActInvitationsHttpDao {
}
