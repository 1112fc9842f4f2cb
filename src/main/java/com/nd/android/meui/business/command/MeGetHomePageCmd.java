/*
 * A command whose execute reads a PageInfo through a PageInfoCacheDao keyed "me" for the user's
 * own page or "other" for anyone else's.
 */
package com.nd.android.meui.business.command;

import com.nd.android.pagesdk.bean.PageInfo;
import com.nd.android.pagesdk.dao.PageInfoCacheDao;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 获取个人中心页面的条目：本人的页面或他人的页面
 */
public class MeGetHomePageCmd extends RequestCommand<PageInfo> {
    private static final String PAGE_MY = "me";
    private static final String PAGE_OTHER = "other";

    private PageInfoCacheDao mDao;

    public MeGetHomePageCmd(boolean isMy) {
        mDao = new PageInfoCacheDao(isMy ? PAGE_MY : PAGE_OTHER);
    }

    @Override
    public PageInfo execute() throws Exception {
        // Runs synchronously on the caller's thread and returns whatever the DAO's get yields for
        // its default detail data layer.
        return mDao.get(mDao.getDefaultDetailDataLayer(), null, true);
    }
}
