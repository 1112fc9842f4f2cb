/*
 * Declares the four timeline reads, all paged the same way by maxId and size.
 */
package com.nd.android.weibo.service;

import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 微博时间线：广场、用户、关注的人、话题；maxId 为 0 时取最新一页，否则取 mid 小于 maxId 的
 */
public interface IMicroblogTimeLineService {

	MicroblogDetailList getSquareMicroblogList(long maxId, int size, boolean isNeedCount) throws DaoException;

	MicroblogDetailList getUserMicroblogList(long uid, long maxId, int size, boolean isNeedCount) throws DaoException;

	MicroblogDetailList getFollowUserMicroblogList(long maxId, int size, boolean isNeedCount) throws DaoException;

	/**
	 * topicName is plain text. Callers do not encode it themselves.
	 */
	MicroblogDetailList getTopicMicroblogList(String topicName, long maxId, int size, boolean isNeedCount)
			throws DaoException;
}
