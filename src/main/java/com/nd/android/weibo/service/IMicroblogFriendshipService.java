/*
 * Declares the follow-relation operations that callers obtain from MicroblogServiceFactory.
 * Failures are reported as DaoException.
 */
package com.nd.android.weibo.service;

import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.relation.MicroblogIdolList;
import com.nd.android.weibo.bean.relation.MicroblogRelation;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 微博关注关系
 */
public interface IMicroblogFriendshipService {

	MicroblogIdol followUser(long uid) throws DaoException;

	/**
	 * Follows several users with one call rather than one request per uid.
	 */
	MicroblogIdolList followUsers(List<Long> uids) throws DaoException;

	MicroblogIdol unFollowUser(long uid) throws DaoException;

	/**
	 * maxId is a paging cursor, 0 for the first page. isNeedCount asks for the total count in
	 * addition to the page.
	 */
	MicroblogFriendshipUserList getFollowingList(long uid, long maxId, int size, boolean isNeedCount) throws DaoException;

	MicroblogFriendshipUserList getFansList(long uid, long maxId, int size, boolean isNeedCount) throws DaoException;

	/**
	 * Describes how the current user and uid are related.
	 */
	MicroblogRelation getRelationShipWithOther(long uid) throws DaoException;

	MicroblogIdolList getRecommendList() throws DaoException;
}
