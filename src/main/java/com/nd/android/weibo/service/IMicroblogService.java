/*
 * Declares single-microblog operations: publishing, deleting, reposting, reading details and
 * reposts, reporting, hot topics and view counts. Every method reports failure as DaoException.
 */
package com.nd.android.weibo.service;

import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogGlanceInfo;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.microblog.MicroblogReportInfo;
import com.nd.android.weibo.bean.microblog.MicroblogTopicList;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 微博：发表、删除、转发、详情、举报、话题、浏览数
 */
public interface IMicroblogService {

	MicroblogInfo deleteMicroblog(String microblogId) throws DaoException;

	/**
	 * The publish request is described completely by the MicroblogPublishInfo object.
	 */
	MicroblogInfo createSquareMicroblog(MicroblogPublishInfo pubInfo) throws DaoException;

	MicroblogInfo repostMicroblog(String microblogId, String content) throws DaoException;

	MicroblogInfo getMicroblogDetail(String microblogId) throws DaoException;

	/**
	 * Reposts of one microblog are paged by a maxId cursor with size entries per page, like the
	 * timelines.
	 */
	MicroblogDetailList getMicroblogRepostList(String microblogId, long maxId, int size, boolean isNeedCount)
			throws DaoException;

	/**
	 * Fetches details for a given set of ids in one call.
	 */
	MicroblogDetailList getMicroblogDetailList(List<String> microblogIds) throws DaoException;

	MicroblogReportInfo reportMicroblog(String microblogId, int type, String reportReason) throws DaoException;

	/**
	 * Unlike the other lists, hot topics are paged by page number, not by a maxId cursor.
	 */
	MicroblogTopicList getHotTopicList(int page, int size, boolean isNeedCount) throws DaoException;

	/**
	 * Takes only the microblog id, so no user is passed in.
	 */
	MicroblogGlanceInfo addMicroblogGlance(String microblogId) throws DaoException;
}
