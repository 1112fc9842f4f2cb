/*
 * Serves counter lookups by building a new unread-counter or object-counter DAO for each call and
 * returning its result, with DaoException passed through. The class keeps no state, and every DAO
 * call here gets null as its last argument.
 */
package com.nd.android.cmtirt.service.impl;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.bean.counter.CmtIrtUnreadCounter;
import com.nd.android.cmtirt.dao.counter.CmtIrtObjectCounterDao;
import com.nd.android.cmtirt.dao.counter.CmtIrtUnreadCounterDao;
import com.nd.android.cmtirt.dao.counter.bean.CmtIrtObjectIds;
import com.nd.android.cmtirt.service.ICmtIrtCounterService;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * @see com.nd.android.cmtirt.service.ICmtIrtCounterService
 */

public class CmtIrtCounterService implements ICmtIrtCounterService {

    @Override
    public CmtIrtUnreadCounter getObjectUnreadCounter(String biz) throws DaoException {
        CmtIrtUnreadCounterDao daoLayer = new CmtIrtUnreadCounterDao();
        // The uid comes from the config manager, not from the caller. getObjectCounter below
        // instead uses the uid it is given.
        return daoLayer.getUnreadCounter(biz, CmtIrtConfigManager.INSTANCE.getCurrentUid(), null);
    }

    @Override
    public CmtIrtObjectCounter getObjectCounter(String biz, String object, String current_uid) throws DaoException {
        CmtIrtObjectCounterDao daoLayer = new CmtIrtObjectCounterDao();
        return daoLayer.getObjectCounter(biz, object, current_uid, null);
    }

    @Override
    public CmtIrtObjectCounterList getObjectCounterList(String biz, String object, List<String> current_uid) throws DaoException {
        CmtIrtObjectCounterDao daoLayer = new CmtIrtObjectCounterDao();
        CmtIrtObjectIds cmtIrtObjectIds = new CmtIrtObjectIds();
        // The list passed as current_uid is stored as the request's object ids. This wrapper then
        // goes to the same DAO method name as the single lookup, in place of a uid string.
        cmtIrtObjectIds.setObjectIds(current_uid);
        return daoLayer.getObjectCounter(biz, object, cmtIrtObjectIds, null);
    }
}
