/*
 * Serves organization nodes from an increment cache filled from the organization API. list, search
 * and get run SQL filters on the cached rows. After each sync it rebuilds the path table in
 * OrgNodeExtendDao by walking the node tree depth-first from parent 0. The subnode and user counts
 * then read those paths. A lock serializes the rebuilds.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrgNodeIncrementCacheDao
    extends IncrementCacheDao<OrgNode>
    implements OrgNodeDao{
	private static final String TAG = "OrgNodeIncrementCacheDao";
	/**
	 * Held while the path table is rebuilt, so two syncs do not interleave deletes and inserts.
	 */
	final Lock mSyncLock = new ReentrantLock();
	private OrgNodeExtendDao mOrgNodeExtendDao;
	
	public OrgNodeIncrementCacheDao(){
		super();
		mOrgNodeExtendDao = new OrgNodeExtendDao();
	}
	
    @Override
    protected DataSourceDefine getDefaultListDefine(){
        // Pages of 150 nodes, keyed and sorted by node_id. The URL placeholders include ${org_id},
        // which triggerSynchronize puts in the bind params. The expiry is 24*60*60 = 86400.
        return super.getDefaultListDefine()
            .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
            .withKeyField("node_id")
            .withSortField("node_id")
            .withExpire(24*60*60)
            .withLastPageCondition(0)
            .withPagesize(150)
            ;
    }
    
    @Override
    protected DataSourceDefine getDefaultDetailDefine(){
        return super.getDefaultDetailDefine()
            .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
            .withExpire(24*60*60);
    }
             
    @Override
    protected String getResourceUri(){
        // Returns null for the resource URI.
        return null;
    }
    
    public long getSubNodeAmount(long nodeId){
    	return mOrgNodeExtendDao.getSubCount(nodeId);
    }
    
    public long getUserAmount(long nodeId){
        long count = 0;
    	OrgNodeExtend extend = mOrgNodeExtendDao.queryByNodeId(nodeId);
        if (extend != null){
        	// Matches users whose node is nodeId itself or any node whose path lies under it.
        	String where = " org__node_id in (select node_id from com_nd_smartcan_accountclient_model_orgnode_extend where path like '"+extend.getPath()+"#%'" + ") OR org__node_id =" + nodeId;
            try{
                String table = new UserIncrementCacheDao().getCacheTableName();
                Logger.d(TAG, "tableName = " + table);
                Logger.d(TAG, "selection = " + where);
                Cursor cursor = DbManager.instance().getDb().query(table, new String[]{"count(*)"}, where, null, null, null, null);
                if (cursor != null){
                    try{
                        if (cursor.moveToNext()){
                            count = cursor.getLong(0);
                        }
                    }
                    finally {
                        cursor.close();
                    }
                }
            }
            catch (Exception ex){
                Logger.w(TAG, ex.getMessage());
            }
        }
        Logger.d(TAG, "getUserAmount = " + count);
        return count;
    }
    
    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException{
        
        return getSubNodeAmount(nodeId);
    }
    
    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException{
        
        return getUserAmount(nodeId);
    }
    
    @Override
    public List<OrgNode> list(long orgId, long nodeId, int amount, int page){
        
        String where = "org_id" + " = " + orgId + " AND " + "parent_id" + " =" + nodeId + " ORDER BY " + "node_id" + " DESC";
        // An amount of -1 means no limit and becomes Integer.MAX_VALUE; rows come back by node_id
        // descending.
        return searhListCache(where, page, (amount == -1) ? Integer.MAX_VALUE : amount);
    }
    
    @Override
    public List<OrgNode> search(String keyword, long orgId, long nodeId, int amount, int page) throws DaoException{
        
        // sqliteEscape escapes LIKE wildcards with '/', so the escape character must be declared
        String where = "org_id" + " = " + orgId + " AND " + "parent_id" + " =" + nodeId + " AND " + "node_name"
            + " like '" + sqliteEscape(keyword) + "%' ESCAPE '/'";
        return searhListCache(where, page, (amount == -1) ? Integer.MAX_VALUE : amount);
    }
    
    private static String sqliteEscape(String keyWord) { 
        // Slashes are doubled first so the escape slashes added below are not escaped again;
        // quotes are doubled for the SQL literal. "a_b" becomes "a/_b".
        keyWord = keyWord.replace("/", "//"); 
        keyWord = keyWord.replace("'", "''"); 
        keyWord = keyWord.replace("[", "/["); 
        keyWord = keyWord.replace("]", "/]"); 
        keyWord = keyWord.replace("%", "/%"); 
        keyWord = keyWord.replace("&","/&"); 
        keyWord = keyWord.replace("_", "/_"); 
        keyWord = keyWord.replace("(", "/("); 
        keyWord = keyWord.replace(")", "/)"); 
        return keyWord; 
    }
    
    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException{
    	
        String where = "org_id" + " = " + orgId + " AND " + "node_id" + " =" + nodeId;
        // Only the first matching row is returned, or null when none matches.
        List<OrgNode> list = searhListCache(where, 0, 1);
        
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }
    
    
    @Override
    public void triggerSynchronize(Map<String, Object> bindParams) throws DaoException{
    	// The base sync runs before the lock is taken; the path rebuild then uses the freshly
    	// cached nodes.
    	super.triggerSynchronize(bindParams);
    	mSyncLock.lock();
    	try{
    		mOrgNodeExtendDao.updateDB();
			// A missing or non-numeric org_id throws here; the catch below only logs it.
			long orgId = Long.parseLong(bindParams.get("org_id").toString());
			updateOrgNodeExtend(orgId);
    	}
    	catch(Exception ex){
    		Logger.w(TAG, ex.getMessage());
    	}
    	finally{
    		mSyncLock.unlock();
    	}
    }
    
    @Override
    public void triggerSynchronize(long orgId) throws DaoException{
    	Map<String, Object> params = new HashMap<>();
		params.put("org_id", orgId);
		triggerSynchronize(params);
    }
	
	private void updateOrgNodeExtend(long orgId) throws DaoException{
		// Root nodes have parent_id 0. Old rows are deleted only when roots exist, so an empty
		// result leaves the previous paths in place.
		List<OrgNode> list = list(orgId, 0, Integer.MAX_VALUE, 0);
		if (list != null && !list.isEmpty()){
			mOrgNodeExtendDao.deleteByOrgId(orgId);
		}
		for (OrgNode data : list){
			updateSubOrgNodeExtend(data, "#"+orgId);
		}
	}
	
	private void updateSubOrgNodeExtend(OrgNode data,String path) throws DaoException{
		// Org 5, root 10 and child 12 give the paths "#5#10" and "#5#10#12"; the recursion goes as
		// deep as the tree.
		path += "#"+String.valueOf(data.getNodeId());
		mOrgNodeExtendDao.insert(data.getNodeId(), data.getOrgId(), path);
		List<OrgNode> list = list(data.getOrgId(), data.getNodeId(), Integer.MAX_VALUE, 0);
		for (OrgNode node : list){
			updateSubOrgNodeExtend(node, path);
		}
	}
}
