/*
 * Fetches, through the "users" resource, the image upload session and a user's page counters, each
 * as one timed GET logged with WeiboSdkLog.
 */
package com.nd.android.weibo.dao.user;

import com.nd.android.weibo.MicroblogConfigManager;
import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weibo.bean.user.MicroblogUserCounterInfo;
import com.nd.android.weibo.util.WeiboSdkLog;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * DAO for a user's microblog page and the current user's image upload session.
 */
public class MicroblogUserDao extends RestDao<MicroblogUserCounterInfo> {

	@Override
	protected String getResourceUri() {
		return MicroblogConfigManager.URL_RESOURCE_CONTENT + "users";
	}

	public MicroblogImageSession getImageSession() throws DaoException {
		long begin = System.currentTimeMillis();
		// The URL has no uid, so the session always belongs to the user the request is made as.
		String url = getResourceUri() + "/image_session";
		MicroblogImageSession ret = get(url, null, MicroblogImageSession.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}

	public MicroblogUserCounterInfo getUserPageInfo(long uid) throws DaoException {
		long begin = System.currentTimeMillis();
		// For example uid 42 gives ".../users/42/counters".
		String url = getResourceUri() + "/" + uid + "/counters";
		MicroblogUserCounterInfo ret = get(url, null, MicroblogUserCounterInfo.class);
		WeiboSdkLog.writeLog(url, begin);
		return ret;
	}
}
