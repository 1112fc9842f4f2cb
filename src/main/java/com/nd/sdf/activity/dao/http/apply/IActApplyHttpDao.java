package com.nd.sdf.activity.dao.http.apply;

import com.nd.sdf.activity.module.apply.ActParamDropOut;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 报名http Dao 接口层
 */
public interface IActApplyHttpDao {


    /**
     * 查询参加活动的用户
     * GET /applications
     * @param <T>
     * @param cls 传入解析json树的class
     * @param applicant_uid 参与者的uid
     * @param activity_id 活动id
     * @param offset 偏移
     * @param limit 查询条数
     * @return 返回class类型数据
     * @throws DaoException
     */
    <T> T getApplies(final Class<T> cls, String applicant_uid,
                     String activity_id, int offset, int limit) throws DaoException;
    /**
     * 审核活动参与的用户
     * POST /applications/<报名id>/approve
     * @param <T> 泛型
     * @param cls 传入解析json树的class
     * @param apply_id 报名id
     * @param status 审核状态
     * @return 返回class类型数据
     * @throws DaoException
     */
    <T> T approveApplies(final Class<T> cls, String apply_id, int status) 
            throws DaoException;

    /**
     * 用户主动退出活动
     * @param <T>
     * @param cls
     * @param param
     * @return 返回class类型数据
     * @throws DaoException
     */
    <T> T doDropOutActivity(final Class<T> cls, ActParamDropOut param) 
            throws DaoException;


    /**
     *    报名活动
     * @param activity_id   活动id
     * @param uid   为0时不传
     * @param modelParams   模型字段，传入Map<String, String>，无则null
     * @throws ResourceException
     */
   <T>T applyAct(Class<T> className,String activity_id, long uid,
                        Map<String, String> modelParams) throws ResourceException;

    /**
     *    退出活动
     * @param activity_id   活动id
     * @param uid   用户id
     * @return
     * @throws ResourceException
     */
   <T>T cancelAct(Class<T> className, String activity_id, long uid) throws ResourceException;

    /**
     *    编辑指定活动的报名信息
     * @param activity_id   活动id
     * @param uid   为0时不传
     * @param modelParams   模型字段，传入Map<String, String>，无则null
     * @param <T>
     * @return
     * @throws ResourceException
     */
    <T>T editApplyInfo(Class<T> className, String activity_id, long uid,
                              Map<String, String> modelParams) throws ResourceException ;
}
