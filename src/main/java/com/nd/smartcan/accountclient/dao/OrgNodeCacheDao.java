/*
 * Reads organization nodes from the account-center REST API through the framework's caching layer.
 * Queries go through request templates whose ${...} placeholders are filled from a parameter map
 * built by params(). Listing children, searching children and fetching one node share these keys.
 * The search uses its own list data layer, created on first use. Counting descendants walks the
 * tree recursively, sending one list request per node.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织节点Dao（在线，带缓存）
 *
 */
public final class OrgNodeCacheDao extends CacheDao<OrgNode> implements OrgNodeDao {
	/**
	 * 子节点搜索列表
	 */
	private ListDataLayer mSearchListDataLayer;

	@Override
	protected DataSourceDefine getDefaultListDefine() {
		// The template lists the children of node_id, keyed and sorted by node_id.
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/orgnodes?$offset=${__start}&$limit=${__count}")
				.withKeyField("node_id").withSortField("node_id").withExpire(86400);
	}

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		// This fetches a single node by org_id and node_id.
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
				.withKeyField("node_id").withExpire(86400);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	/**
	 * Created lazily on the first search and then reused. There is no synchronization, so two
	 * threads searching at the same time could each build one.
	 */
	private ListDataLayer getSearchListDataLayer() {
		if (mSearchListDataLayer == null) {
			mSearchListDataLayer = newListDataLayer(newListDefine()
					.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/orgnodes/actions/search?name=${node_name}&$offset=${__start}&$limit=${__count}")
					.withKeyField("node_id").withSortField("node_id").withExpire(86400));
		}
		return mSearchListDataLayer;
	}

	/**
	 * The keys must match the placeholder names in the templates above. __count and __page carry
	 * the paging values.
	 */
	private static Map<String, Object> params(long orgId, long nodeId, int amount, int page) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", orgId);
		param.put("node_id", nodeId);
		param.put("__count", amount);
		param.put("__page", page);
		return param;
	}

	@Override
	public List<OrgNode> list(long orgId, long nodeId, int amount, int page) throws DaoException {
		return list(params(orgId, nodeId, amount, page), false);
	}

	@Override
	public List<OrgNode> search(String keyword, long orgId, long nodeId, int amount, int page) throws DaoException {
		Map<String, Object> param = params(orgId, nodeId, amount, page);
		// The keyword is URL-encoded because it is placed directly into the query string of the
		// search template.
		param.put("node_name", URLEncoder.encode(keyword));
		// This passes the search data layer explicitly; list() uses the default list define.
		return list(getSearchListDataLayer(), param, false);
	}

	@Override
	public OrgNode get(long orgId, long nodeId) throws DaoException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("org_id", orgId);
		param.put("node_id", nodeId);
		return get(param);
	}

	@Override
	public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
		long amount = 0;
		// Each child counts as 1 plus all of its own descendants, with -1 meaning no page limit.
		// Example: children A (no children) and B (3 leaf children) give (1 + 0) + (1 + 3) = 5.
		for (OrgNode node : list(orgId, nodeId, -1, 0)) {
			amount += 1 + getSubNodeAmount(orgId, node.getNodeId());
		}
		return amount;
	}

	@Override
	public long getUserAmount(long orgId, long nodeId) throws DaoException {
		OrgNode node = get(orgId, nodeId);
		// An unknown node counts as 0 users.
		return node == null ? 0 : node.getUserAmount();
	}

	@Override
	public void triggerSynchronize(long orgId) throws DaoException {
		// 在线Dao没有本地表需要同步
	}
}
