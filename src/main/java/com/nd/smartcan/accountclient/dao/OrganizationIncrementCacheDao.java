/*
 * Answers organization counts from local tables filled by incremental sync, not from the server.
 * Node counts come from the node-path table, and user counts come from a count query on the user
 * cache table.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.model.DataSourceDefine;

/**
 * 组织Dao（离线）：个数来自增量同步到本地的节点与用户.
 *
 */
public final class OrganizationIncrementCacheDao extends IncrementCacheDao<Organization> implements OrganizationDao {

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

	@Override
	public long getSubNodeAmount(long orgId) {
		// Delegates to the node-extend table, which holds the synced node paths.
		return new OrgNodeExtendDao().getSubCountByOrgId(orgId);
	}

	@Override
	public long getUserAmount(long orgId) {
		long count = 0;
		// The table name comes from the user DAO so this query follows its naming.
		String table = new UserIncrementCacheDao().getCacheTableName();
		try {
			// The table name is quoted as an identifier. The id is bound as a string and CAST to
			// INTEGER so it compares numerically with the stored column.
			Cursor cursor = DbManager.instance().getDb().rawQuery("SELECT count(*) FROM \"" + table
					+ "\" WHERE org__org_id = CAST(? AS INTEGER)", new String[]{String.valueOf(orgId)});
			try {
				if (cursor.moveToNext()) {
					count = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			// 还没有同步过用户时表或列不存在
		}
		// This stays 0 when there are no rows or when the query failed.
		return count;
	}
}
