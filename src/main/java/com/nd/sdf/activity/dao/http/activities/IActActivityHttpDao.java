package com.nd.sdf.activity.dao.http.activities;

import com.nd.sdf.activity.module.activity.ActParamActivitySings;
import com.nd.sdf.activity.module.activity.ActParamGetActs;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 活动http Dao 接口层
 */
public interface IActActivityHttpDao {

    /**
     * 查询活动列表
     * GET /activities
     * @param <T> 泛型
     * @param cls 传入解析json树的class
     * @param params 请求参数
     * @return json树
     * @throws ResourceException
     */
    <T> T getActivities(final Class<T> cls, ActParamGetActs params) throws ResourceException;

    /**
     * 查询我的活动列表
     * GET /users/<用户id>/activities
     * @param <T> 泛型
     * @param cls 传入解析json树的class
     * @param uid 用户id
     * @param limit 限制
     * @param offset 起始位置
     * @param filter 过滤条件
     * @return json树
     * @throws ResourceException
     */
    <T> T getMyActivities(final Class<T> cls, String uid, String limit, String offset, String filter) throws ResourceException;

    /**
     * 查询活动详情
     * GET /activities/<活动id>
     * @param <T> 泛型
     * @param cls 传入解析json树的class
     * @param activity_id 活动id
     * @return json树
     * @throws ResourceException
     */
    <T>T getActDetail(String activity_id, Class<T> cls) throws ResourceException;

    /**
     * 创建活动
     * POST /activities
     * @param <T> 泛型
     * @param cls 传入解析json树的class
     * @param name 活动名称
     * @param description 活动描述
     * @param require_approve 是否需要审批
     * @param begin_date 活动开始时间
     * @param end_date 活动结束时间
     * @return json树
     * @throws ResourceException
     */
    <T> T addNewActivity(final Class<T> cls, String name, String description,
                                String require_approve, String begin_date, String end_date) throws ResourceException;

    /**
     * 修改活动
     * PUT /activities/<活动id>
     * @param <T>
     * @param cls
     * @param activity_id
     * @param name
     * @param description
     * @param begin_date
     * @param end_date
     * @return
     * @throws ResourceException 
     */
    <T> T modifyActivity(final Class<T> cls, String activity_id, String name, String description,
                         String begin_date, String end_date) throws ResourceException;

    /**
     * 删除活动
     * DELETE /activities/<活动id>
     * @param activity_id
     * @return 是否成功
     * @throws ResourceException
     */
    boolean deleteActivity(String activity_id) throws ResourceException;

    /**
     * 获取活动中的用户列表
     * GET /activities/<活动id>/users
     * @param <T>
     * @param cls
     * @param activity_id
     * @param offset
     * @param limit
     * @param orderby
     * @return 返回class类型数据
     * @throws ResourceException
     */
    <T> T getActivityUsers(final Class<T> cls, String activity_id,
                           String offset, String limit, String orderby) throws ResourceException;

    /**
     * 活动签到接口
     * POST /signs
     * @param <T>
     * @param cls 传入解析json树的class
     * @param param 签到参数
     * @return 返回class类型数据
     * @throws ResourceException
     */
    <T> T doActivitySings(final Class<T> cls, ActParamActivitySings param) throws ResourceException;
}
