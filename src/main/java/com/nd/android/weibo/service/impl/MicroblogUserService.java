/*
 * Implements the user service by sending each call to a new MicroblogUserDao.
 */
package com.nd.android.weibo.service.impl;

import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weibo.bean.user.MicroblogUserCounterInfo;
import com.nd.android.weibo.dao.user.MicroblogUserDao;
import com.nd.android.weibo.service.IMicroblogUserService;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Each call builds a fresh DAO and passes through; DaoException reaches the caller.
 */
public class MicroblogUserService implements IMicroblogUserService {

	@Override
	public MicroblogImageSession getImageSession() throws DaoException {
		// A new DAO is created on each call, so nothing is cached between requests.
		return new MicroblogUserDao().getImageSession();
	}

	@Override
	public MicroblogUserCounterInfo getUserPageInfo(long uid) throws DaoException {
		return new MicroblogUserDao().getUserPageInfo(uid);
	}
}
