/*
 * Builds timeline URLs under the "timelines" resource for the square, a user, followed users and a
 * topic, and fetches one page of MicroblogDetailList through the inherited RestDao get. The four
 * public methods only choose a path prefix, and getTimeLine appends the shared paging query and
 * logs the timing. The topic variant URL-encodes its name first.
 */
package com.nd.android.weibo.dao.timeline;

import com.nd.android.weibo.MicroblogConfigManager;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.util.WeiboSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * DAO for the timelines: the square, a user's posts, the followed users' posts and a topic's
 * posts. Each page holds the microblogs whose mid is below maxId (0: the newest), newest first.
 */
public class MicroblogTimeLineDao extends RestDao<MicroblogDetailList> {

	@Override
	protected String getResourceUri() {
		return MicroblogConfigManager.URL_RESOURCE_CONTENT + "timelines";
	}

	public MicroblogDetailList getSquareMicroblogList(long maxId, int size, boolean getTotalCount) throws DaoException {
		// The prefix ends with "?" because getTimeLine appends "max_id=" directly after it.
		return getTimeLine("/square?", maxId, size, getTotalCount);
	}

	public MicroblogDetailList getUserMicroblogList(long uid, long maxId, int size, boolean getTotalCount) throws DaoException {
		return getTimeLine("/user/" + uid + "?", maxId, size, getTotalCount);
	}

	public MicroblogDetailList getFollowUserMicroblogList(long maxId, int size, boolean getTotalCount) throws DaoException {
		return getTimeLine("/following?", maxId, size, getTotalCount);
	}

	public MicroblogDetailList getTopicMicroblogList(String topicName, long maxId, int size, boolean getTotalCount)
			throws DaoException {
		String name;
		try {
			// A topic name is free text, so unlike ids it is encoded.
			name = URLEncoder.encode(topicName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported as a DaoException with status 400. Every Java
			// runtime supports UTF-8, so this branch is not expected to run.
			throw new DaoException(400, e.getMessage());
		}
		// The query has already started with name, so the prefix ends with "&" instead of "?".
		return getTimeLine("/topic?name=" + name + "&", maxId, size, getTotalCount);
	}

	/**
	 * For example topic "a b" with maxId 0, size 20 and no count gives
	 * ".../timelines/topic?name=a+b&max_id=0&$limit=20&$count=false". On a DaoException nothing is
	 * logged.
	 */
	private MicroblogDetailList getTimeLine(String path, long maxId, int size, boolean getTotalCount) throws DaoException {
		long begin = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder(getResourceUri());
		builder.append(path)
				.append("max_id=").append(maxId)
				.append("&$limit=").append(size)
				.append("&$count=").append(getTotalCount);
		String url = builder.toString();
		MicroblogDetailList ret = get(url, null, MicroblogDetailList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}
}
