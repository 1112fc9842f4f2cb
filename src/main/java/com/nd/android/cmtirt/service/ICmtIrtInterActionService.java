package com.nd.android.cmtirt.service;

import com.nd.android.cmtirt.bean.filter.CmtIrtHotList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.bean.interaction.CmtIrtUidList;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtPostInterAction;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * The Interface ICmtIrtInterActionService.
 */
public interface ICmtIrtInterActionService {

    /**
     * 获得点过赞的列表
     * @param biz
     * @param object
     * @param current_uid
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtInterActionList {@link CmtIrtInterActionList} Request results
     * @throws DaoException
     */
    CmtIrtInterActionList getObjectPraiseList(String biz, String object, String current_uid, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 获得点过赞的列表
     * @param biz
     * @param object
     * @param current_uid
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @param select
     * @return CmtIrtInterActionList {@link CmtIrtInterActionList} Request results
     * @throws DaoException
     */
    CmtIrtInterActionList getObjectPraiseList(String biz, String object, String current_uid, long max_id, int from, boolean isNeedCount,String select ) throws DaoException;

    /**
     * 获得收藏过的列表
     * @param biz
     * @param object_types
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtInterActionList {@link CmtIrtInterActionList} Request results
     * @throws DaoException
     */
    CmtIrtInterActionList getUserFavorObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 对象的点赞
     * @param postInterAction
     * @return CmtIrtInterAction {@link CmtIrtInterAction} Request results
     * @throws DaoException
     */
    CmtIrtInterAction praiseObject(CmtIrtPostInterAction postInterAction) throws DaoException;

    /**
     * 取消点赞
     * @param biz
     * @param object
     * @param object_id
     * @return CmtIrtInterAction {@link CmtIrtInterAction} Request results
     * @throws DaoException
     */
    CmtIrtInterAction cancelPraiseObject(String biz, String object, String object_id) throws DaoException;

    /**
     * 收藏对象
     * @param postInterAction
     * @return CmtIrtInterAction {@link CmtIrtInterAction} Request results
     * @throws DaoException
     */
    CmtIrtInterAction favorObject(CmtIrtPostInterAction postInterAction) throws DaoException;

    /**
     * 取消一个收藏
     * @param biz
     * @param object
     * @param object_id
     * @return CmtIrtInterAction {@link CmtIrtInterAction} Request results
     * @throws DaoException
     */
    CmtIrtInterAction cancelFavorObject(String biz, String object, String object_id) throws DaoException;

    /**
     * 获取@了我的对象列表
     * @param biz
     * @param object_types
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtInterActionList {@link CmtIrtInterActionList} Request results
     * @throws DaoException
     */
    CmtIrtInterActionList getAtMeObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 获取点赞了我的对象列表
     * @param biz
     * @param object_types
     * @param max_id
     * @param from
     * @param isNeedCount isNeedCount
     * @return CmtIrtInterActionList  {@link CmtIrtInterActionList} Request results
     * @throws DaoException
     */
    CmtIrtInterActionList getPraiseMeObjectList(String biz, List<String> object_types, long max_id, int from, boolean isNeedCount) throws DaoException;

    /**
     * 获取最近@用户列表
     * @param biz
     * @param limit
     * @return CmtIrtUidList {@link CmtIrtUidList} Request results
     * @throws DaoException
     */
    CmtIrtUidList getRecentAtUserList(String biz, int limit, boolean isNeedCount) throws DaoException;

    /**
     * 获取热门对象列表
     * @param biz
     * @param object
     * @param min_heat
     * @param page
     * @param limit
     * @param isNeedCount isNeedCount
     * @return CmtIrtHotList {@link CmtIrtHotList} Request results
     * @throws DaoException
     */
    CmtIrtHotList getHotObjectList(String biz, String object, long min_heat, int page, int limit, boolean isNeedCount) throws DaoException;

    /**
     * 获取热门对象列表（分范畴）
     * @param biz
     * @param object
     * @param page
     * @param min_heat
     * @param category
     * @param limit
     * @param isNeedCount isNeedCount
     * @return CmtIrtHotList {@link CmtIrtHotList} Request results
     * @throws DaoException
     */
    CmtIrtHotList getHotObjectListByCategory(String biz, String object, String category, long min_heat, int page, int limit, boolean isNeedCount) throws DaoException;

}
