/*
 * Each method builds a URL from the placeholder base, sends one request through RestDao's get,
 * post or delete, and passes the URL and start time to WeiboSdkLog.writeLog. A DaoException from
 * the request propagates before the log call, so only completed calls are logged. Query parameters
 * are appended by hand, and ids go into the path as given.
 */
package com.nd.android.weibo.dao.microblog;

import com.nd.android.weibo.MicroblogConfigManager;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogGlanceInfo;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.microblog.MicroblogReportInfo;
import com.nd.android.weibo.bean.microblog.MicroblogTopicList;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.android.weibo.dao.microblog.bean.MicroblogRepostInfo;
import com.nd.android.weibo.util.WeiboSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * DAO for the microblogs resource; every path begins with the bound base URL followed by
 * "microblogs" (topics by "topics").
 */
public class MicroblogDao extends RestDao<MicroblogInfo> {

	@Override
	protected String getResourceUri() {
		// Starts with the ${MicroBlogUrl} placeholder, not a real host, so the base URL must be
		// bound through MicroblogConfigManager before any call.
		return MicroblogConfigManager.URL_RESOURCE_CONTENT + "microblogs";
	}

	/**
	 * 发表微博
	 */
	public MicroblogInfo publishMicroblog(MicroblogPublishInfo publishInfo) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri();
		MicroblogInfo ret = post(url, publishInfo, null, MicroblogInfo.class);
		// The logged span runs from begin until post has returned.
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 删除微博
	 */
	public MicroblogInfo deleteMicroblogInfo(String microblogId) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/" + microblogId;
		// delete also returns the reply, parsed as a MicroblogInfo.
		MicroblogInfo ret = delete(url, null, MicroblogInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 转发微博
	 */
	public MicroblogInfo repostMicroblog(String microblogId, String content, String source) throws DaoException {
		long begin = System.currentTimeMillis();
		// The repost body repeats the id that is also in the path.
		MicroblogRepostInfo repostInfo = new MicroblogRepostInfo();
		repostInfo.setId(microblogId);
		repostInfo.setContent(content);
		repostInfo.setSource(source);
		String url = getResourceUri() + "/" + microblogId + "/reposts";
		MicroblogInfo ret = post(url, repostInfo, null, MicroblogInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 获取微博详情
	 */
	public MicroblogInfo getMicroblogDetail(String microblogId) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/" + microblogId;
		MicroblogInfo ret = get(url, null, MicroblogInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 获取微博的转发列表：id 小于 maxId 的转发，新的在前
	 */
	public MicroblogDetailList getMicroblogRepostList(String microblogId, long maxId, int size, boolean getTotalCount)
			throws DaoException {
		long begin = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder(getResourceUri());
		// For id "42", maxId 100, size 20 and true the URL is
		// ${MicroBlogUrl}microblogs/42/reposts?max_id=100&$limit=20&$count=true; the boolean
		// prints as true or false.
		builder.append("/").append(microblogId).append("/reposts")
				.append("?max_id=").append(maxId)
				.append("&$limit=").append(size)
				.append("&$count=").append(getTotalCount);
		String url = builder.toString();
		MicroblogDetailList ret = get(url, null, MicroblogDetailList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 根据ID批量获取微博；id 列表在请求体里
	 */
	public MicroblogDetailList getMicroblogInfos(List<String> microblogIds) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/list";
		// The id list goes as the body, so a long list does not lengthen the URL.
		MicroblogDetailList ret = post(url, microblogIds, null, MicroblogDetailList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 举报微博
	 */
	public MicroblogReportInfo reportMicroblog(String microblogId, int type, String reason) throws DaoException {
		long begin = System.currentTimeMillis();
		MicroblogReportInfo reportInfo = new MicroblogReportInfo();
		reportInfo.setId(microblogId);
		reportInfo.setType(type);
		reportInfo.setReason(reason);
		String url = getResourceUri() + "/" + microblogId + "/reports";
		// The reply is parsed into the same report type that was sent.
		MicroblogReportInfo ret = post(url, reportInfo, null, MicroblogReportInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 获取热门话题，按页
	 */
	public MicroblogTopicList getHotTopicList(int page, int size, boolean getTotalCount) throws DaoException {
		long begin = System.currentTimeMillis();
		// Starts from the bare placeholder instead of getResourceUri(), so the path is
		// ${MicroBlogUrl}topics/hot, outside microblogs; paging here uses page and size, not
		// max_id and $limit.
		StringBuilder builder = new StringBuilder(MicroblogConfigManager.URL_RESOURCE_CONTENT);
		builder.append("topics/hot")
				.append("?page=").append(page)
				.append("&size=").append(size)
				.append("&$count=").append(getTotalCount);
		String url = builder.toString();
		MicroblogTopicList ret = get(url, null, MicroblogTopicList.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	/**
	 * 增加微博的浏览次数
	 */
	public MicroblogGlanceInfo addMicroblogGlance(String microblogId) throws DaoException {
		long begin = System.currentTimeMillis();
		String url = getResourceUri() + "/" + microblogId + "/glances";
		// Posts a null body; the reply carries the updated glance_num.
		MicroblogGlanceInfo ret = post(url, null, null, MicroblogGlanceInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}
}
