/*
 * Implements the timeline service by sending each read to a new MicroblogTimeLineDao with the
 * arguments in the same order. It holds no state, and DaoException passes through unchanged.
 */
package com.nd.android.weibo.service.impl;

import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.dao.timeline.MicroblogTimeLineDao;
import com.nd.android.weibo.service.IMicroblogTimeLineService;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Each call builds a fresh DAO and passes through; DaoException reaches the caller.
 */
public class MicroblogTimeLineService implements IMicroblogTimeLineService {

	@Override
	public MicroblogDetailList getSquareMicroblogList(long maxId, int size, boolean isNeedCount) throws DaoException {
		// isNeedCount becomes the DAO's getTotalCount parameter.
		return new MicroblogTimeLineDao().getSquareMicroblogList(maxId, size, isNeedCount);
	}

	@Override
	public MicroblogDetailList getUserMicroblogList(long uid, long maxId, int size, boolean isNeedCount)
			throws DaoException {
		return new MicroblogTimeLineDao().getUserMicroblogList(uid, maxId, size, isNeedCount);
	}

	@Override
	public MicroblogDetailList getFollowUserMicroblogList(long maxId, int size, boolean isNeedCount)
			throws DaoException {
		return new MicroblogTimeLineDao().getFollowUserMicroblogList(maxId, size, isNeedCount);
	}

	@Override
	public MicroblogDetailList getTopicMicroblogList(String topicName, long maxId, int size, boolean isNeedCount)
			throws DaoException {
		// The raw topicName is passed on, and the DAO URL-encodes it.
		return new MicroblogTimeLineDao().getTopicMicroblogList(topicName, maxId, size, isNeedCount);
	}
}
