/*
 * Answers user queries from a local cache that is filled incrementally from the organization user
 * API, using SQL-style where clauses over cached columns instead of calling the API per query.
 * triggerSynchronize(long) wraps the org id in a map and the framework synchronization runs. Then,
 * under mSyncLock, UserExtendDao.updateDB is called and its table is rebuilt from the cache in
 * pages of PAGE_SIZE. Keyword search without an org reads that rebuilt table. Every cache read
 * passes through the searhListCache override, which adds extra properties to each user's extension
 * info.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 增量缓存策略实现增量Dao
 *
 */
public class UserIncrementCacheDao extends IncrementCacheDao<User> implements UserDao {
	private static final String TAG = "UserIncrementCacheDao";
	public final static int PAGE_SIZE = 1000;

	final Lock mSyncLock = new ReentrantLock();

	private  UserExtendDao mUserExtendDao = new UserExtendDao();


	/**
	 * 构造 UserIncrementCacheDao 实例
	 */
	public UserIncrementCacheDao() {

	}

	@Override
	protected DataSourceDefine getDefaultListDefine() {
		// Sync template with update_time bound to __timestamp and 150 rows per page;
		// withLastPageCondition(0) is passed to the framework as its end-of-paging setting.
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
				.withKeyField("user_id").withSortField("user_id").withExpire(86400)
				.withLastPageCondition(0).withPagesize(150);
	}

	@Override
	protected String getResourceUri() {
		return null;
	}

	@Override
	public List<User> list(long orgId, long nodeId , int size, int pageNum) throws DaoException {

		String where = "org__org_id = " + orgId;
		// A nodeId of 0 also matches users with a null node, so orgId 3 and nodeId 0 give
		// org__org_id = 3 AND (org__node_id = 0 OR org__node_id is null ).
		if (nodeId == 0) {
			where += " AND (org__node_id = 0 OR org__node_id is null )";
		} else {
			where += " AND org__node_id =" + nodeId;
		}
		// A size of -1 means no limit and is mapped to Integer.MAX_VALUE.
		return searhListCache(where ,pageNum, size == -1 ? Integer.MAX_VALUE : size);
	}

	@Override
	public List<User> search(String key, long orgId, long nodeId , int size, int pageNum) throws DaoException {
		// A null or empty key returns null, not an empty list.
		if (TextUtils.isEmpty(key)) {
			return null;
		} else {
			String where = "org__org_id = " + orgId;
			// A nodeId of 0 or below searches the whole organization.
			if (nodeId >= 1) {
				where += " AND org__node_id =" + nodeId;
			}
			// Every occurrence of the word key in this template is replaced by the escaped key,
			// which turns key% into a prefix match on seven name columns; for the key Li each
			// clause becomes like 'Li%'.
			String whereKey = "    AND (user_name like 'key%' \n" +
					"      OR nick_name like 'key%'    \n" +
					"      OR nick_name_full like 'key%' \n" +
					"      OR nick_name_short like 'key%' \n" +
					"      OR org__real_name like 'key%' \n" +
					"      OR org__real_name_full like 'key%' \n" +
					"      OR org__real_name_short like 'key%' \n" +
					"      )" ;
			where += whereKey.replace("key", StringUtils.sqliteEscape(key));
			return searhListCache(where ,pageNum, size == -1 ? Integer.MAX_VALUE : size);
		}
	}

	@Override
	public List<User> search(String key, int size, int pageNum) throws DaoException {
		if (TextUtils.isEmpty(key)) {
			return null;
		} else {
			// The key is upper-cased and passed to UserExtendDao.getWhere, whose result is placed
			// inside the in list that selects user ids.
			String where = "user_id in (" + UserExtendDao.getWhere(key.toUpperCase()) + ")";
			return searhListCache(where ,pageNum, size == -1 ? Integer.MAX_VALUE : size);
		}
	}

	@Override
	public User get(long uid, String realm) throws DaoException {
		String where = "user_id = " + uid;
		// Reads one row from page 0 of the cache; realm is unused, and an empty or null result
		// gives null.
		List<User> user = searhListCache(where ,0, 1);
		return (user == null || user.isEmpty()) ? null : user.get(0);
	}

	@Override
	public List<User> getUserInfo(long[] ids, String realm){
		if (ids == null || ids.length < 1 )
			return new ArrayList<User>();
        // Arrays.toString gives [1, 2, 3]; stripping the brackets leaves 1, 2, 3 for the in list.
        String where = Arrays.toString(ids);
		where = "user_id in (" + where.substring(1, where.length() - 1) + ")";
		return searhListCache(where ,0, -1);
	}

	/**
	 * 触发增量更新
	 *
	 * @param bindParam 绑定参数，这些值范围将用在api中
	 * @throws DaoException
	 */
	@Override
	public void triggerSynchronize(Map<String, Object> bindParam) throws DaoException {
		// The framework sync runs first and outside the lock, so the rebuild below reads the
		// freshly synced cache.
		super.triggerSynchronize(bindParam);
		mSyncLock.lock();
		try {
			mUserExtendDao.updateDB();
			updateUserExtend();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(TAG, "triggerSynchronize:" + e.getMessage());
			return;
		} finally {
			mSyncLock.unlock();
		}

	}

	private void updateUserExtend() throws DaoException {
		// Clears the table, then refills it from every cached user page by page, starting at page
		// 0, until a null or empty page ends the loop.
		mUserExtendDao.delete();
		boolean finished;
		int page = 0;
		do {
			List<User> userBeans = searhListCache("" , page, PAGE_SIZE);
			finished = userBeans == null || userBeans.isEmpty();
			if (!finished) {
				for (User it : userBeans) {
					// A missing real_name is stored as an empty string.
					String realName = it.getUserExInfo().get("real_name")!= null  ? it.getUserExInfo().get("real_name").toString() : "";
					mUserExtendDao.insert(it.getUid(), it.getNickName(), it.getUserName(), realName);
				}
				page++;
			}
		} while (!finished);
	}

	/**
	 * 触发增量更新
	 *
	 * @param orgId 组织id
	 * @throws DaoException
	 */
	@Override
	public void triggerSynchronize(long orgId) throws DaoException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("org_id",orgId);
		this.triggerSynchronize(map);
	}

	@Override
	public List<User> searhListCache(String whereCondition, int page, int pageSize) {
		List<User> resultList = super.searhListCache(whereCondition ,page, pageSize);
		if(resultList !=null){
			for (User user : resultList){
				// Applied to every cache result, including the pages read by updateUserExtend, so
				// every user list returned by this class has passed through
				// additionalPropertyToUserExInfo.
				user.additionalPropertyToUserExInfo();
			}
		}
		return resultList;
	}


}
