/*
 * Declares the user-level reads: upload session and page counters.
 */
package com.nd.android.weibo.service;

import com.nd.android.weibo.bean.user.MicroblogImageSession;
import com.nd.android.weibo.bean.user.MicroblogUserCounterInfo;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 微博用户：个人页计数、图片上传会话
 */
public interface IMicroblogUserService {

	MicroblogImageSession getImageSession() throws DaoException;

	MicroblogUserCounterInfo getUserPageInfo(long uid) throws DaoException;
}
