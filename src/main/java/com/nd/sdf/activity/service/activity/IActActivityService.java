package com.nd.sdf.activity.service.activity;

import com.nd.sdf.activity.module.activity.ActParamActivitySings;
import com.nd.sdf.activity.module.activity.ActParamGetActs;
import com.nd.sdf.activity.module.activity.ActResultGetActs;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

/**
 * Operations on activities. The methods that take a Class<T> return the response parsed into that
 * type. The synchronous ones throw ResourceException when a request fails.
 */
public interface IActActivityService {

	/**
	 * 获取活动
	 * @param <T>
	 * @param cls
	 * @param actParam 获取活动参数
	 */
	public <T> T getActivities(Class<T> cls, final ActParamGetActs actParam) throws ResourceException;
	
    /**
     * 获取我的活动
     *
     * @param clazz 泛型的类型
     * @param uid 用户Id
     * @param limit    获取数量
     * @param offset   偏移量
     * @param filter   过滤条件
     * @return 返回结果
     */
	public <T> T getMyActivities(Class<T> clazz,
            String uid,String limit, String offset, String filter) throws ResourceException;
	
	 /**
     * 获取活动详情
     *
     * @param clazz 泛型的类型
     * @param activityId  活动Id
     * @return 返回该活动的详情
     */
    public <T> T getActDetail(String activityId, Class<T> clazz) throws ResourceException;

    /**
     * 异步获取活动详情
     *
     * @param actid
     * @param clazz
     */
    <T> void getActDetailAsync(String actid, Class<T> clazz, IDataRetrieveListener listener);
	
	/**
     * 创建一个新的活动
     *
     * @param clazz 泛型的类型
     * @param name 活动名称
     * @param description 活动描述
     * @param require_approve 是否需要审批
     * @param begin_date 活动开始时间
     * @param end_date 活动结束时间
     * @return 返回操作结果
     */
    public <T> T addNewActivity(Class<T> clazz, final String name,
                                final String description, final String require_approve,
                                final String begin_date, final String end_date) throws ResourceException;
    
    /**
     * 修改活动
     *
     * @param clazz 泛型类型
     * @param activityId 活动Id
     * @param name 活动名称
     * @param description 活动描述
     * @param begin_date 活动开始时间
     * @param end_date 活动结束时间
     * @return 操作结果
     */
    public <T> T modifyActivity(Class<T> clazz, final String activityId,
                                final String name, final String description, final String begin_date, final String end_date) throws ResourceException;
    
    /**
     * 删除活动
     *
     * @param actId 活动Id
     * @return 操作结果
     */
    public boolean deleteActivity(final String actId) throws ResourceException;
    
    /**
     * 获取活动用户列表
     *
     * @param clazz 泛型的类型
     * @param activityId 活动Id
     * @param offset 偏移量
     * @param limit 获取数量
     * @param order_by 排序方式
     * @return 返回列表结果
     */
    public <T> T getActivityUsers(Class<T> clazz, final String activityId,
    		final String offset, final String limit, final String order_by) throws ResourceException;
    
    /**
     * 签到
     *
     * @param clazz 泛型的类型
     * @param actParams 签到参数
     * @return 操作结果
     */
    public <T> T doActivitySings(Class<T> clazz, ActParamActivitySings actParams) throws ResourceException;
    
    /**
     * 获取缓存的活动信息
     * @param uid
     */
    public ActResultGetActs getCacheActivities(String uid);
    /**
     * 保存获取的活动信息到缓存
     * @param actResultGetActs
     * @param uid
     */
    public void saveActivities(ActResultGetActs actResultGetActs,String uid);
    /**
     * 清除用户的缓存活动信息
     * @param uid
     */
    public void clearCurrentUserCacheActivities(String uid);
    
    /**
     * 获取缓存的我的活动信息
     * @param uid
     */
    public ActResultGetActs getCacheMyActivities(String uid);
    /**
     * 保存获取的我的活动信息到缓存
     * @param actResultGetActs
     * @param uid
     */
    public void saveMyActivities(ActResultGetActs actResultGetActs,String uid);
    /**
     * 清除用户的缓存我的活动信息
     * @param uid
     */
    public void clearCurrentUserCacheMyActivities(String uid);
}
