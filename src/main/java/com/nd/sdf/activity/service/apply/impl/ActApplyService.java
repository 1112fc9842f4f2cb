/*
 * Service layer for activity sign-ups. It forwards the listing, applying, cancelling and editing
 * calls to the HTTP DAO and passes the caller's result class through, so the DAO decides how each
 * response is turned into an object. The service keeps no state of its own.
 */
package com.nd.sdf.activity.service.apply.impl;

import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.dao.http.apply.IActApplyHttpDao;
import com.nd.sdf.activity.service.apply.IActApplyService;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

public class ActApplyService implements IActApplyService {

	/**
	 * The DAO is fetched from the factory singleton on every call rather than cached, so the
	 * service always uses whatever DAO the factory currently returns.
	 */
	private IActApplyHttpDao getActApplyHttpDao() {
		return ActDaoFactory.getInstance().getActApplyHttpDao();
	}

	@Override
	public <T> T approveApplies(Class<T> cls, String apply_id, int apply_status)
			throws DaoException {
		return null;
	}

	@Override
	public <T> T getApplies(Class<T> cls, String actId, String initId,
			int offset, int count) throws DaoException {
		return getActApplyHttpDao().getApplies(cls, actId, initId, offset,
				count);
	}

	@Override
	public <T> T applyAct(Class<T> className, String actId, long uid,
			Map<String, String> modelParams) throws ResourceException {
		return getActApplyHttpDao().applyAct(className, actId, uid, modelParams);
	}

	@Override
	public <T> T cancelAct(Class<T> className, String actId, long uid)
			throws ResourceException {
		return getActApplyHttpDao().cancelAct(className, actId, uid);
	}

	@Override
	public <T> T editApplyInfo(Class<T> className, String actId, long uid,
			Map<String, String> modelParams) throws ResourceException {
		return getActApplyHttpDao().editApplyInfo(className, actId, uid,
				modelParams);
	}

}
