/*
 * Keeps an SQLite table with one row per organization node, holding its org id and a '#'-separated
 * path of ancestor ids. Descendants are counted with LIKE prefix matches on that path.
 * OrgNodeIncrementCacheDao fills the table after each sync. Queries read the columns in the fixed
 * COLUMNS order.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public final class OrgNodeExtendDao{
	public static final String TABLE_NAME = "com_nd_smartcan_accountclient_model_orgnode_extend";
	private static final String TAG = "OrgNodeExtendDao";
	/**
	 * Column order here sets the cursor indexes read in query.
	 */
	private static final String[] COLUMNS = new String[]{
												"node_id", 
												"org_id",
												"path"};
	public void updateDB(){
		// Reads the table definition from db.json next to this class.
		DbConfManager.shareInstance().updateDB(this.getClass().getResourceAsStream("db.json"));
	}
	
	public List<OrgNodeExtend> query(String where, String[] args){
		List<OrgNodeExtend> list = new ArrayList<>();
		Cursor cursor = DbManager.instance().getDb().query(TABLE_NAME, COLUMNS, where, args, null, null, null);
		if (cursor != null){
			try{
				while (cursor.moveToNext()){
					// Indexes 0, 1 and 2 follow COLUMNS: node_id, org_id and path.
					OrgNodeExtend data = new OrgNodeExtend(cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
					list.add(data);
				}
			}
			finally{
				cursor.close();
			}
		}
		return list;
	}
	
	public long getCount(String where, String[] args){
		long count = 0;
		Cursor cursor = DbManager.instance().getDb().query(TABLE_NAME, new String[]{"count(*)"}, where, args, null, null, null);
		if (cursor != null){
			try{
				if (cursor.moveToNext()){
					count = cursor.getLong(0);
				}
			}
			finally{
				cursor.close();
			}
		}
		return count;
	}
	
	public long getSubCount(long nodeId){
		long count = 0;
		OrgNodeExtend data = queryByNodeId(nodeId);
		if (data != null){
			// For path "#5#10" the pattern is "#5#10#%", which counts every descendant of node 10
			// but not the node itself. An unknown node gives 0.
			count = getCount("path like ?",new String[]{data.getPath()+"#%"});
		}
		return count;
	}
	
	public long getSubCountByOrgId(long orgId){
		// "#5#%" matches every node stored under org 5.
		long count = getCount("path like ?", new String[]{"#"+orgId+"#%"});
		return count;
	}
	
	public OrgNodeExtend queryByNodeId(long nodeId){
		List<OrgNodeExtend> list = query("node_id = ?", new String[]{String.valueOf(nodeId)});
		if (list == null || list.isEmpty()){
			return null;
		}
		else{
			// If several rows share a node id, only the first row the query returns is used.
			return list.get(0);
		}
		
	}
	
	public void update(long nodeId, long orgId, String path){
		update(new OrgNodeExtend(nodeId, orgId, path));
	}
	
	public void update(OrgNodeExtend data){
		ContentValues values = new ContentValues();
		values.put("org_id", data.getOrgId());
		values.put("path", data.getPath());
		// Keyed by node_id; only org_id and path change.
		DbManager.instance().getDb().update(TABLE_NAME, values, "node_id = ? ", new String[]{String.valueOf(data.getNodeId())});
	}
	
	public void insert(long nodeId, long orgId, String path){
		insert(new OrgNodeExtend(nodeId, orgId, path));
	}
	
	public void insert(OrgNodeExtend data){
		ContentValues values = new ContentValues();
		values.put("node_id", data.getNodeId());
		values.put("org_id", data.getOrgId());
		values.put("path", data.getPath());
		Logger.d(TAG, "insert " + values.toString());
		DbManager.instance().getDb().insert(TABLE_NAME, null, values);
	}
	
	public void deleteByOrgId(long orgId){
		Logger.d(TAG, "delete " + orgId);
		// Deletes every path row of the org; triggerSynchronize runs this before it rebuilds the
		// paths.
		DbManager.instance().getDb().delete(TABLE_NAME, "org_id = ? ", new String[]{String.valueOf(orgId)});
	}

	public void delete(long nodeId){
		Logger.d(TAG, "delete " + nodeId);
		DbManager.instance().getDb().delete(TABLE_NAME, "node_id = ? ", new String[]{String.valueOf(nodeId)});
	}
	
}
