package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 用户Dao接口
 *
 */
public interface UserDao {

	/**
	 * 取用户列表
	 * @param orgId 组织id
	 * @param size 每页条数
	 * @param pageNum 页码
	 * @param nodeId 节点id
	 * @return
	 * @throws DaoException
	 */
	public List<User> list(long orgId, long nodeId , int size, int pageNum) throws DaoException;

	/**
	 * 搜索用户列表
	 * @param key 搜索关键字
	 * @param size 每页条数
	 * @param pageNum 页码
	 * @return
	 * @throws DaoException
	 */
	public List<User> search(String key, int size, int pageNum) throws DaoException;

	/**
	 * 用于组织节点用户带名称过滤的搜索
	 *
	 * @param key 用户名或者员工id
	 * @param orgId 组织id
	 * @param size 每页条数
	 * @param pageNum 页码
	 * @param nodeId 节点id
	 * @return
	 * @throws DaoException
	 */
	public List<User> search(String key, long orgId, long nodeId , int size, int pageNum) throws DaoException;

	/**
	 * 获取用户信息
	 * @param uid 用户id
	 * @param realm 不明字段，传realm值
	 * @return
	 * @throws DaoException
	 */
	public User get(long uid, String realm) throws DaoException;
	/**
	 * 获取用户信息
	 *
	 * @param ids 用户ids
	 * @param realm 不明字段，传realm值
	 * @return
	 * @throws DaoException
	 */
	public List<User> getUserInfo(long[] ids, String realm) throws DaoException;

	/**
	 * 触发增性更新
	 * @param orgId 组织id
	 * @throws DaoException
	 */
	public void triggerSynchronize(long orgId) throws DaoException;
}
