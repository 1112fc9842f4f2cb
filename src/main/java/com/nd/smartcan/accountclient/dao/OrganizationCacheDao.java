/*
 * Fetches organization details from the account-center API through the caching layer. It reads the
 * node and user counts from the extra JSON properties of the cached Organization.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * 组织Dao（在线，带缓存）；组织详情带节点数 node_amount 与用户数 user_amount.
 *
 */
public final class OrganizationCacheDao extends CacheDao<Organization> implements OrganizationDao {

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}")
				.withKeyField("org_id").withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * This is not part of OrganizationDao. It is the detail lookup that both count methods rely
	 * on.
	 */
	public Organization get(long orgId) throws DaoException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", orgId);
		return get(param);
	}

	@Override
	public long getSubNodeAmount(long orgId) throws DaoException {
		return amount(orgId, "node_amount");
	}

	@Override
	public long getUserAmount(long orgId) throws DaoException {
		return amount(orgId, "user_amount");
	}

	/**
	 * This fetches the organization, possibly from cache, then reads the named count from
	 * properties not mapped to Organization fields.
	 */
	private long amount(long orgId, String field) throws DaoException {
		Organization org = get(orgId);
		Object value = org == null ? null : org.getAdditionalProperties().get(field);
		// Any Number type is accepted, since JSON parsing may yield Integer or Long. A missing
		// organization, a missing field or a non-numeric value gives 0.
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}
}
