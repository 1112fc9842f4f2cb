/*
 * Implements the microblog service by handing each call straight to a MicroblogDao and returning
 * its result or letting its DaoException propagate. Each method builds a fresh MicroblogDao, so
 * the service holds no state and nothing is shared between calls. Only createSquareMicroblog
 * changes its input before delegating: it forces the public scope onto the publish info.
 */
package com.nd.android.weibo.service.impl;

import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogGlanceInfo;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.microblog.MicroblogReportInfo;
import com.nd.android.weibo.bean.microblog.MicroblogTopicList;
import com.nd.android.weibo.dao.microblog.MicroblogDao;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.android.weibo.service.IMicroblogService;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class MicroblogService implements IMicroblogService {

	@Override
	public MicroblogInfo deleteMicroblog(String microblogId)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		return dao.deleteMicroblogInfo(microblogId);
	}

	@Override
	public MicroblogInfo createSquareMicroblog(MicroblogPublishInfo pubInfo) throws DaoException {
		// A null pubInfo skips the scope overwrite and is still passed to the DAO. For a non-null
		// pubInfo, any scope id and type the caller set are replaced with "0" and "0", so the post
		// always goes to the public scope.
		if(pubInfo != null) {
			pubInfo.setScopeId(MicroblogPublishInfo.SCOPE_ID_PUBLIC);
			pubInfo.setScopeType(MicroblogPublishInfo.SCOPE_TYPE_PUBLIC);
		}
		MicroblogDao dao = new MicroblogDao();
		return dao.publishMicroblog(pubInfo);
	}

	@Override
	public MicroblogInfo repostMicroblog(String microblogId, String content)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		// The source is fixed to "Android" here, the same value MicroblogRepostInfo uses as its
		// default, so callers cannot choose it through this method.
		MicroblogInfo repostMicroblog = dao.repostMicroblog(microblogId, content, "Android");
		return repostMicroblog;
	}

	@Override
	public MicroblogInfo getMicroblogDetail(String microblogId)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		return dao.getMicroblogDetail(microblogId);
	}

	@Override
	public MicroblogDetailList getMicroblogRepostList(String microblogId, long maxId, int size ,boolean isNeedCount)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		// microblogId, maxId, size and isNeedCount pass through unchanged. The DAO decides how
		// paging runs from maxId and what isNeedCount adds to the result.
		return dao.getMicroblogRepostList(microblogId, maxId, size, isNeedCount);
	}

	@Override
	public MicroblogDetailList getMicroblogDetailList(List<String> microblogIds)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		return dao.getMicroblogInfos(microblogIds);
	}

	@Override
	public MicroblogReportInfo reportMicroblog(String microblogId, int type, String reportReason)
			throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		return dao.reportMicroblog(microblogId , type , reportReason);
	}

	@Override
	public MicroblogTopicList getHotTopicList(int page, int size, boolean isNeedCount) throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		// Hot topics are paged by page number, unlike the repost list, which pages from a maxId.
		return dao.getHotTopicList(page, size, isNeedCount);
	}

	@Override
	public MicroblogGlanceInfo addMicroblogGlance(String topicId) throws DaoException {
		MicroblogDao dao = new MicroblogDao();
		return dao.addMicroblogGlance(topicId);
	}
}
