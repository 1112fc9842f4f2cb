/*
 * Cache DAO for one user's page header info. It is keyed by the uid given at construction.
 */
package com.nd.android.pagesdk.dao;

import com.nd.android.pagesdk.PageManager;
import com.nd.android.pagesdk.bean.PageHeaderInfo;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.model.DataSourceDefine;

public class PageHeaderCacheDao extends CacheDao<PageHeaderInfo> {

	private long mUid;

	public PageHeaderCacheDao(long uid) {
		mUid = uid;
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * Appends the uid to PageManager's header URL. For example, uid 42 yields the header URL
	 * followed by 42.
	 */
	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi(PageManager.getInstance().getPageHeadUrl() + mUid);
	}
}
