package com.nd.sdf.activity.service.apply;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * Service for activity sign-ups; every generic method returns the response shaped as the
 * caller-supplied class.
 */
public interface IActApplyService {

	/**
	 * 审核报名申请
	 */
	<T> T approveApplies(Class<T> cls, String apply_id, int apply_status)
			throws DaoException;

	/**
	 * 获取报名申请列表
	 */
	<T> T getApplies(Class<T> cls, String actId, String initId, int offset,
			int count) throws DaoException;

	/**
	 * 报名
	 * 
	 * @param className
	 * @param actId
	 * @param uid
	 * @param modelParams
	 * @return
	 * @throws ResourceException
	 */
	<T> T applyAct(Class<T> className, String actId, long uid,
			Map<String, String> modelParams) throws ResourceException;

	/**
	 * 取消报名
	 * 
	 * @param className
	 * @param actId
	 * @param uid
	 * @return
	 * @throws ResourceException
	 */
	<T> T cancelAct(Class<T> className, String actId, long uid)
			throws ResourceException;

	/**
	 * 变更报名信息
	 * 
	 * @param className
	 * @param actId
	 * @param uid
	 * @param modelParams
	 * @return
	 * @throws ResourceException
	 */
	<T> T editApplyInfo(Class<T> className, String actId, long uid,
			Map<String, String> modelParams) throws ResourceException;
}
