package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.frame.exception.DaoException;

/**
 * 组织Dao接口
 *
 */
public interface OrganizationDao {

	/**
	 * 组织的节点个数
	 */
	public long getSubNodeAmount(long orgId) throws DaoException;

	/**
	 * 组织的用户个数
	 */
	public long getUserAmount(long orgId) throws DaoException;
}
