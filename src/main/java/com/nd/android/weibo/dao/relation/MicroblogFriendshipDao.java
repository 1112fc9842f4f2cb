/*
 * Builds REST URLs under the "friendships" resource and sends follow, unfollow, follow-list,
 * relation and recommendation requests through the inherited RestDao get, post and delete calls.
 * Each call is typed to its own result class rather than the MicroblogIdol type parameter. Every
 * public method takes System.currentTimeMillis() before the request and passes the URL and that
 * start time to WeiboSdkLog after it returns, so a DaoException skips the log and reaches the
 * caller. The following and fans lists share getUserList and differ only in one path segment.
 */
package com.nd.android.weibo.dao.relation;

import com.nd.android.weibo.MicroblogConfigManager;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.relation.MicroblogIdolList;
import com.nd.android.weibo.bean.relation.MicroblogRelation;
import com.nd.android.weibo.util.WeiboSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * DAO for follow relations of the current user ("idols": whom a user follows; "fans": who follows
 * a user). Lists page by fid: entries whose fid is below maxId (0: the newest), newest first.
 */
public class MicroblogFriendshipDao extends RestDao<MicroblogIdol> {

	/**
	 * Every URL in this DAO starts with this base, so changing it moves all requests together.
	 */
	@Override
	protected String getResourceUri() {
		return MicroblogConfigManager.URL_RESOURCE_CONTENT + "friendships";
	}

	public MicroblogIdol followUser(long uid) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/idols/" + uid;
		// POST with no body and no extra parameters; for example uid 42 posts to
		// ".../friendships/idols/42".
		MicroblogIdol ret = post(url, null, null, MicroblogIdol.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogIdolList followUsers(List<Long> uids) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/idols";
		// The uid list is sent as the request body, so the URL carries no ids.
		MicroblogIdolList ret = post(url, uids, null, MicroblogIdolList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogIdol unFollowUser(long uid) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/idols/" + uid;
		// Same URL as followUser; only the DELETE method tells the server to unfollow.
		MicroblogIdol ret = delete(url, null, MicroblogIdol.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogFriendshipUserList getFollowingList(long uid, long maxId, int size, boolean getTotalCount)
			throws DaoException {
		return getUserList(uid, "idols", maxId, size, getTotalCount);
	}

	public MicroblogFriendshipUserList getFansList(long uid, long maxId, int size, boolean getTotalCount)
			throws DaoException {
		return getUserList(uid, "fans", maxId, size, getTotalCount);
	}

	/**
	 * For example uid 7, kind "fans", maxId 0, size 20 and getTotalCount true give
	 * ".../friendships/7/fans?max_id=0&$limit=20&$count=true". Every appended value is a number or
	 * boolean, so none of them is URL-encoded.
	 */
	private MicroblogFriendshipUserList getUserList(long uid, String kind, long maxId, int size, boolean getTotalCount)
			throws DaoException {
		long begin = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder(getResourceUri());
		builder.append("/").append(uid).append("/").append(kind)
				.append("?max_id=").append(maxId)
				.append("&$limit=").append(size)
				.append("&$count=").append(getTotalCount);
		String url = builder.toString();
		MicroblogFriendshipUserList ret = get(url, null, MicroblogFriendshipUserList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogRelation getRelationShipWithOther(long uid) throws DaoException {
		long begin = System.currentTimeMillis();
		// The other user's uid is the last path segment; the result describes the relation between
		// that user and the current user.
		String url = getResourceUri() + "/relation/" + uid;
		MicroblogRelation ret = get(url, null, MicroblogRelation.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogIdolList getRecommendList() throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/recommends";
		MicroblogIdolList ret = get(url, null, MicroblogIdolList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}
}
