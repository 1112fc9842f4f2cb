/*
 * Maps each interaction-service call onto a DAO call and picks the interaction type by method.
 * "PRAISE", "FAVOR" or "AT" is passed as a fixed string to a generic interaction DAO, while the
 * hot-object lookups go to a filter DAO. A new DAO is made for each call and the class keeps no
 * fields, so calls may come in any order. Where a current uid is needed, it is read from the
 * config manager at call time, and any DaoException reaches the caller unchanged.
 */
package com.nd.android.cmtirt.service.impl;

import com.nd.android.cmtirt.CmtIrtConfigManager;
import com.nd.android.cmtirt.bean.filter.CmtIrtHotList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtUidList;
import com.nd.android.cmtirt.dao.filter.CmtIrtFilterDao;
import com.nd.android.cmtirt.dao.interaction.CmtIrtInterActionDao;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtInterActionObjectTypes;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtPostInterAction;
import com.nd.android.cmtirt.service.ICmtIrtInterActionService;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * @see com.nd.android.cmtirt.service.ICmtIrtInterActionService
 */

public class CmtIrtInterActionService implements ICmtIrtInterActionService {

    @Override
    public CmtIrtInterActionList getObjectPraiseList(String biz, String object, String object_id, long max_id, int from, boolean isNeedCount, String select) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // The fourth parameter, named object_id here, fills the same DAO slot that the
        // six-argument overload fills with its current_uid. select is passed through as given.
        return daoLayer.getObjectInterActionList("PRAISE", biz, object, object_id, max_id, from, isNeedCount, select) ;
    }

    @Override
    public CmtIrtInterActionList getUserFavorObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // The DAO takes the type list wrapped in a CmtIrtInterActionObjectTypes bean rather than
        // as a bare list. The at-me and praise-me lookups repeat the same wrapping.
        CmtIrtInterActionObjectTypes objectTypes = new CmtIrtInterActionObjectTypes();
        objectTypes.setObjectTypes(object_types);
        // Favorites go through the DAO's by-me list call. The at-me and praise-me lookups below
        // use its to-me call with the same argument order.
        return daoLayer.getObjectByMeInterActionList("FAVOR", CmtIrtConfigManager.INSTANCE.getCurrentUid(), biz, objectTypes, max_id, from, isNeedCount);
    }

    @Override
    public CmtIrtInterAction praiseObject(CmtIrtPostInterAction postInterAction) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // The type is written into the caller's own object before it is handed on, overwriting any
        // type already set. favorObject does the same with "FAVOR", so reusing one instance for
        // both calls still sends the type of the method called.
        postInterAction.setIrtType("PRAISE");
        return daoLayer.createInterAction(postInterAction);
    }

    @Override
    public CmtIrtInterAction cancelPraiseObject(String biz, String object, String object_id) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // Cancelling takes no request bean: the DAO receives only the fixed type plus biz, object
        // and object_id.
        return daoLayer.deleteInterAction("PRAISE", biz, object, object_id);
    }

    @Override
    public CmtIrtInterAction favorObject(CmtIrtPostInterAction postInterAction) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        postInterAction.setIrtType("FAVOR");
        return daoLayer.createInterAction(postInterAction);
    }

    @Override
    public CmtIrtInterAction cancelFavorObject(String biz, String object, String object_id) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        return daoLayer.deleteInterAction("FAVOR", biz, object, object_id);
    }

    @Override
    public CmtIrtInterActionList getAtMeObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        CmtIrtInterActionObjectTypes objectTypes = new CmtIrtInterActionObjectTypes();
        objectTypes.setObjectTypes(object_types);
        return daoLayer.getObjectToMeInterActionList("AT", CmtIrtConfigManager.INSTANCE.getCurrentUid(), biz, objectTypes, max_id, from, isNeedCount);
    }

    @Override
    public CmtIrtInterActionList getPraiseMeObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        CmtIrtInterActionObjectTypes objectTypes = new CmtIrtInterActionObjectTypes();
        objectTypes.setObjectTypes(object_types);
        return daoLayer.getObjectToMeInterActionList("PRAISE", CmtIrtConfigManager.INSTANCE.getCurrentUid(), biz, objectTypes, max_id, from, isNeedCount);
    }

    @Override
    public CmtIrtUidList getRecentAtUserList(String biz, int limit, boolean isNeedCount) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // "AT" is passed first and the current uid goes after biz. This argument order differs
        // from the list lookups, where the uid comes before biz.
        return daoLayer.getRecentAtUserList("AT", biz, CmtIrtConfigManager.INSTANCE.getCurrentUid(), limit, isNeedCount);
    }

    @Override
    public CmtIrtInterActionList getObjectPraiseList(String biz, String object, String current_uid, long max_id, int from, boolean isNeedCount) throws DaoException {
        CmtIrtInterActionDao daoLayer = new CmtIrtInterActionDao();
        // Reaches the same DAO call as the seven-argument overload, with an empty string for
        // select.
        return daoLayer.getObjectInterActionList("PRAISE", biz, object, current_uid, max_id, from, isNeedCount,"");
    }

    @Override
    public CmtIrtHotList getHotObjectList(String biz, String object_type, long min_heat, int offset, int limit, boolean isNeedCount) throws DaoException {
        CmtIrtFilterDao daoLayer = new CmtIrtFilterDao();
        // Heat-based filtering uses a separate filter DAO. The interface's page argument arrives
        // here as offset and is forwarded in that position.
        return daoLayer.filterObjectByHeat(biz, object_type, min_heat, offset, limit, isNeedCount);
    }

    @Override
    public CmtIrtHotList getHotObjectListByCategory(String biz, String object_type, String category, long min_heat, int offset, int limit, boolean isNeedCount) throws DaoException {
        CmtIrtFilterDao daoLayer = new CmtIrtFilterDao();
        return daoLayer.getHotObjectListByCategory(biz, object_type, category, min_heat, offset, limit, isNeedCount);
    }
}
