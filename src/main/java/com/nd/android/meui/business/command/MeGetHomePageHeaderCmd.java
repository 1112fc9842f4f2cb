/*
 * A command whose execute synchronously reads a PageHeaderInfo for one uid through a
 * PageHeaderCacheDao built for that uid, using the DAO's default detail data layer.
 */
package com.nd.android.meui.business.command;

import com.nd.android.pagesdk.bean.PageHeaderInfo;
import com.nd.android.pagesdk.dao.PageHeaderCacheDao;
import com.nd.smartcan.frame.command.RequestCommand;

/**
 * 获取个人中心页面的头部信息
 */
public class MeGetHomePageHeaderCmd extends RequestCommand<PageHeaderInfo> {
    private PageHeaderCacheDao mDao;

    public MeGetHomePageHeaderCmd(long uid) {
        mDao = new PageHeaderCacheDao(uid);
    }

    @Override
    public PageHeaderInfo execute() throws Exception {
        return mDao.get(mDao.getDefaultDetailDataLayer(), null, true);
    }
}
