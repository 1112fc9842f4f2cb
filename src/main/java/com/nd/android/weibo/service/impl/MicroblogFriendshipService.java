/*
 * Implements the follow-relation service by passing each call unchanged to a new
 * MicroblogFriendshipDao. The service keeps no fields, so callers on different threads never share
 * a DAO instance. Failures surface as DaoException exactly as the DAO throws them.
 */
package com.nd.android.weibo.service.impl;

import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.relation.MicroblogIdolList;
import com.nd.android.weibo.bean.relation.MicroblogRelation;
import com.nd.android.weibo.dao.relation.MicroblogFriendshipDao;
import com.nd.android.weibo.service.IMicroblogFriendshipService;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * Each call builds a fresh DAO and passes through; DaoException reaches the caller.
 */
public class MicroblogFriendshipService implements IMicroblogFriendshipService {

	@Override
	public MicroblogIdol followUser(long uid) throws DaoException {
		// A DAO is created per call and dropped afterwards, so no request state carries over
		// between calls.
		return new MicroblogFriendshipDao().followUser(uid);
	}

	@Override
	public MicroblogIdolList followUsers(List<Long> uids) throws DaoException {
		// The uid list is passed as is and becomes the DAO's request body.
		return new MicroblogFriendshipDao().followUsers(uids);
	}

	@Override
	public MicroblogIdol unFollowUser(long uid) throws DaoException {
		return new MicroblogFriendshipDao().unFollowUser(uid);
	}

	@Override
	public MicroblogFriendshipUserList getFollowingList(long uid, long maxId, int size, boolean isNeedCount)
			throws DaoException {
		// isNeedCount is passed as the DAO's getTotalCount and ends up as the "$count" query
		// value.
		return new MicroblogFriendshipDao().getFollowingList(uid, maxId, size, isNeedCount);
	}

	@Override
	public MicroblogFriendshipUserList getFansList(long uid, long maxId, int size, boolean isNeedCount)
			throws DaoException {
		// Same paging as getFollowingList; only the DAO path segment differs.
		return new MicroblogFriendshipDao().getFansList(uid, maxId, size, isNeedCount);
	}

	@Override
	public MicroblogRelation getRelationShipWithOther(long uid) throws DaoException {
		return new MicroblogFriendshipDao().getRelationShipWithOther(uid);
	}

	@Override
	public MicroblogIdolList getRecommendList() throws DaoException {
		// Takes no arguments, so the recommendations depend only on who makes the request.
		return new MicroblogFriendshipDao().getRecommendList();
	}
}
