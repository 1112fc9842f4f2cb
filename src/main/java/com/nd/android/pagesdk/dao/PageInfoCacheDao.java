/*
 * Cache DAO for one named page. Its detail API is built from PageManager's base URL.
 */
package com.nd.android.pagesdk.dao;

import com.nd.android.pagesdk.PageManager;
import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.model.DataSourceDefine;

public class PageInfoCacheDao extends CacheDao<PageInfo> {

	private String mPageName;

	public PageInfoCacheDao(String pageName) {
		mPageName = pageName;
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * For example, the name home yields the base URL followed by pages/home. A null name is
	 * concatenated as the text null.
	 */
	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi(
						PageManager.getInstance().getBaseUrl() + "pages/"
								+ mPageName);
	}
}
