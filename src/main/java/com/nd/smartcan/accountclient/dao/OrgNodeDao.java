package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 组织节点Dao接口
 *
 */
public interface OrgNodeDao {

	/**
	 * 取子节点列表
	 * @param orgId 组织id
	 * @param nodeId 父节点id，0 为组织的顶层
	 * @param amount 每页条数，-1 为不限
	 * @param page 页码
	 */
	public List<OrgNode> list(long orgId, long nodeId, int amount, int page) throws DaoException;

	/**
	 * 按名称搜索子节点
	 */
	public List<OrgNode> search(String keyword, long orgId, long nodeId, int amount, int page) throws DaoException;

	/**
	 * 取节点
	 */
	public OrgNode get(long orgId, long nodeId) throws DaoException;

	/**
	 * 所有下级节点的个数
	 */
	public long getSubNodeAmount(long orgId, long nodeId) throws DaoException;

	/**
	 * 节点及其下级节点的用户个数
	 */
	public long getUserAmount(long orgId, long nodeId) throws DaoException;

	/**
	 * 触发增量更新
	 * @param orgId 组织id
	 */
	public void triggerSynchronize(long orgId) throws DaoException;
}
