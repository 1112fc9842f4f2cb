package com.nd.sdf.activity.dao.http.interactions;

/**
 * 活动互动http Dao
 */
public interface IActInteractionsHttpDao {
}
