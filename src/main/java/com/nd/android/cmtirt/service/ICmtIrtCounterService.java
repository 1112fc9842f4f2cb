package com.nd.android.cmtirt.service;

import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounter;
import com.nd.android.cmtirt.bean.counter.CmtIrtObjectCounterList;
import com.nd.android.cmtirt.bean.counter.CmtIrtUnreadCounter;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * The Interface ICmtIrtCounterService.
 */
public interface ICmtIrtCounterService {

     /**
     * 获取未读数
     * @param biz
     * @return CmtIrtUnreadCounter {@link CmtIrtUnreadCounter} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtUnreadCounter getObjectUnreadCounter(String biz) throws DaoException;

    /**
     * 获取单个对象的统计数
     * @param biz
     * @param object
     * @param urrent_uid
     * @return CmtIrtObjectCounter {@link CmtIrtObjectCounter} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtObjectCounter getObjectCounter(String biz, String object, String urrent_uid) throws DaoException;

    /**
     * 批量获取对象的统计数
     * @param biz
     * @param object
     * @param current_uid
     * @return CmtIrtObjectCounterList  {@link CmtIrtObjectCounterList} Request results
     * @throws com.nd.smartcan.frame.exception.DaoException
     */
    CmtIrtObjectCounterList getObjectCounterList(String biz, String object, List<String> current_uid) throws DaoException;
}
