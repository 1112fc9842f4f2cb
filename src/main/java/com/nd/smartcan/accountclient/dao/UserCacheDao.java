/*
 * Serves user data from the online source through the CacheDao framework, which fills placeholder
 * API templates from parameter maps and keys results by user_id. The default list and detail
 * definitions cover keyword search and single-user lookup. Two lazily built list layers cover the
 * users under an organization node and a name search within a node. The UserDao methods pack their
 * arguments into maps using the placeholder names the templates expect and delegate to these
 * layers with refresh false. Batch lookup instead posts a list of User objects that hold only ids.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户Dao
 *
 */
public final class UserCacheDao extends CacheDao<User> implements UserDao {
	/**
	 * 组织架构用户列表
	 */
	private ListDataLayer mOrgNodeUserListDataLayer;
	/**
	 * 组织架构用户搜索列表
	 */
	private ListDataLayer mOrgNodeUserSearchListDataLayer;

	public UserCacheDao() {
	}

	public UserCacheDao(String objId) {
		super(objId);
	}

	@Override
	protected DataSourceDefine getDefaultListDefine() {
		// Keyword search template over all users, filled from the map built in
		// search(String,int,int); user_id is both key and sort field, and every define in this
		// class uses the same 86400 expiry.
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrl}users?$key=${key}&$offset=${__start}&$limit=${__count}")
				.withKeyField("user_id").withSortField("user_id").withExpire(86400);
	}

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		// Single-user template: get(long,String) supplies user_id and realm, while
		// get(long,boolean) supplies only user_id.
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}users/${user_id}?realm=${realm}")
				.withKeyField("user_id").withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * 获取组织节点用户
	 *
	 * @return
	 */
	public ListDataLayer getOrgNodeUserListDataLayer() {
		// Built on first use and reused afterwards, so every call to listOrgNodeUser shares one
		// data layer.
		if (mOrgNodeUserListDataLayer == null) {
			mOrgNodeUserListDataLayer = newListDataLayer(newListDefine()
					.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users?$offset=${__start}&$limit=${__count}")
					.withKeyField("user_id").withSortField("user_id").withExpire(86400));
		}
		return mOrgNodeUserListDataLayer;
	}

	/**
	 * 组列用户列表
	 *
	 * @param param   参数，支持 {org_id:,node_id:,__count:,__page:}
	 * @param refresh 是否刷新本地缓存
	 * @return
	 * @throws DaoException
	 */
	public List<User> listOrgNodeUser(Map<String, Object> param, boolean refresh) throws DaoException {
		// param must carry org_id and node_id for the template; refresh is passed straight to the
		// framework list call.
		return list(getOrgNodeUserListDataLayer(), param, refresh);
	}

	/**
	 * 获取组织节点用户的搜索列表ListDataLayer
	 *
	 * @return
	 */
	public ListDataLayer getOrgNodeUserSearchListDataLayer() {
		// Built once and reused, like the org-node user layer, but with the search endpoint that
		// also needs user_name.
		if (mOrgNodeUserSearchListDataLayer == null) {
			mOrgNodeUserSearchListDataLayer = newListDataLayer(newListDefine()
					.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/search?name=${user_name}&$offset=${__start}&$limit=${__count}")
					.withKeyField("user_id").withSortField("user_id").withExpire(86400));
		}
		return mOrgNodeUserSearchListDataLayer;
	}

	/**
	 * 用于组织节点用户带名称过滤的搜索
	 *
	 * @param param   参数，支持 {org_id:,node_id:,__count:,__page:,user_name:}
	 * @param refresh 是否强制刷新本地缓存
	 * @return
	 * @throws DaoException
	 */
	public List<User> searchOrgNodeUser(Map<String, Object> param, boolean refresh) throws DaoException {
		// user_name goes into the query string of the template, so
		// search(String,long,long,int,int) URL-encodes it before calling this.
		return this.list(getOrgNodeUserSearchListDataLayer(), param, refresh);
	}

	@Override
	public List<User> list(long orgId, long nodeId, int size, int pageNum) throws DaoException {
		// Example: orgId 5, nodeId 7, size 20 and pageNum 2 give {__count:20, __page:2, org_id:5,
		// node_id:7}, sent to the org-node user layer without forcing a refresh.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("__count", size);
		param.put("__page", pageNum);
		param.put("org_id", orgId);
		param.put("node_id", nodeId);
		return this.listOrgNodeUser(param, false);
	}

	@Override
	public List<User> search(String key, long orgId, long nodeId, int size, int pageNum) throws DaoException {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("__count", size);
		param.put("__page", pageNum);
		param.put("org_id", orgId);
		param.put("node_id", nodeId);
		// The one-argument URLEncoder.encode uses the platform default charset; the key is encoded
		// because it fills the name query parameter.
		param.put("user_name", URLEncoder.encode(key));
		return this.searchOrgNodeUser(param, false);
	}

	@Override
	public List<User> search(String key, int size, int pageNum) throws DaoException {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("__count", size);
		param.put("__page", pageNum);
		// Uses the default list layer, so key fills the keyword template from
		// getDefaultListDefine.
		param.put("key", URLEncoder.encode(key));
		return this.list(param, false);
	}

	@Override
	public User get(long uid, String realm) throws DaoException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", uid);
		param.put("realm", realm);
		User user = this.get(param);
		// Flags the user as holding detail data, since it came from the detail template rather
		// than from a list.
		user.setHasDetail(true);
		return user;
	}

	/**
	 * 获取用户信息
	 *
	 * @param uid     用户id
	 * @param refresh 是否刷新本地缓存
	 * @return
	 * @throws DaoException
	 */
	public User get(long uid, boolean refresh) throws DaoException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", uid);
		// Unlike get(long,String), no realm is bound here, and refresh is passed through to the
		// default detail layer.
		User user = this.get(this.getDefaultDetailDataLayer(), param, refresh);
		user.setHasDetail(true);
		return user;
	}

	@Override
	public List<User> getUserInfo(long[] ids, String realm) throws DaoException {
		List<User> user = new ArrayList<User>();
		// Null or empty ids return the empty list without sending any request.
		if (ids != null && ids.length > 0) {
			for (long id : ids) {
				// The request body is this list of User objects carrying only their ids; realm is
				// bound separately through values.
				User model = new User(id);
				user.add(model);
			}
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("realm", realm);
			UserList result = this.post("${UCBaseUrl}users/actions/query?realm=${realm}", user, values, UserList.class);
			// A null response becomes a new empty list rather than null.
			if (result == null) {
				return new ArrayList<User>();
			}
			return result.getItems();
		} else {
			return user;
		}
	}

	@Override
	public void triggerSynchronize(long orgId) throws DaoException {
		// Does nothing, because this DAO reads the online API directly; the synchronized local
		// copy belongs to UserIncrementCacheDao.
		return;
	}

}
