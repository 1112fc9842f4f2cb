/*
 * Serves activity operations in two ways: remote calls, each passed straight to the HTTP DAO
 * looked up from the DAO factory on every call, and a local cache of ActivityModule rows kept
 * through the ORM DAO. Cached rows are tagged with the user id and a type, "all" for the general
 * list and "my" for the user's own, and each save, read and clear pair uses one of those tags.
 * Detail can also be fetched asynchronously, in which case the result goes to a listener instead
 * of being returned.
 */
package com.nd.sdf.activity.service.activity.impl;

import com.nd.sdf.activity.command.ActDetailCommand;
import com.nd.sdf.activity.dao.ActDaoFactory;
import com.nd.sdf.activity.dao.db.activity.ActActivityOrmDao;
import com.nd.sdf.activity.dao.http.activities.IActActivityHttpDao;
import com.nd.sdf.activity.module.activity.ActParamActivitySings;
import com.nd.sdf.activity.module.activity.ActParamGetActs;
import com.nd.sdf.activity.module.activity.ActResultGetActs;
import com.nd.sdf.activity.module.activity.ActivityModule;
import com.nd.sdf.activity.service.activity.IActActivityService;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.List;

/**
 * 获取活动服务类  
 */
public class ActActivityService implements IActActivityService {
	
	/**
	 * The DAO is fetched on each call rather than stored, so every method uses whatever DAO the
	 * factory holds at that moment.
	 */
	private IActActivityHttpDao getActActivityHttpDao(){
		return ActDaoFactory.getInstance().getActActivityHttpDao();
	}

	@Override
	public <T> T getActivities(Class<T> cls, ActParamGetActs actParam)
			throws ResourceException {
		return getActActivityHttpDao().getActivities(cls, actParam);
	}
	
	@Override
	public <T> T getMyActivities(Class<T> clazz, String uid, String limit, String offset, String filter) throws ResourceException {
		return getActActivityHttpDao().getMyActivities(clazz, uid, limit, offset, filter);
	}

	 @Override
	 public <T> T getActDetail(String activityId, Class<T> clazz) throws ResourceException {
	     return getActActivityHttpDao().getActDetail(activityId, clazz);
	 }

     @Override
     public <T> void getActDetailAsync(String actid, Class<T> clazz, IDataRetrieveListener listener) {
         // The command is built from the activity id alone and the listener is handed to post; the
         // result reaches the listener, and this method returns nothing.
         ActDetailCommand<T> cmd = new ActDetailCommand<T>(actid);
         cmd.post(listener, null, false);
     }

    @Override
    public <T> T addNewActivity(Class<T> clazz, String name, String description, String require_approve, String begin_date, String end_date) throws ResourceException {
        return getActActivityHttpDao().addNewActivity(clazz, name, description, require_approve, begin_date, end_date);
    }
    
    @Override
    public <T> T modifyActivity(Class<T> clazz, String activityId, String name, String description, String begin_date, String end_date) throws ResourceException {
        return getActActivityHttpDao().modifyActivity(clazz, activityId, name, description, begin_date, end_date);
    }
    
    @Override
    public boolean deleteActivity(final String actId) throws ResourceException {
    	return getActActivityHttpDao().deleteActivity(actId);
    }
    
    @Override
    public <T> T getActivityUsers(Class<T> clazz, final String activityId, final String offset, final String limit,final String order_by) throws ResourceException {
    	return getActActivityHttpDao().getActivityUsers(clazz, activityId, offset, limit, order_by);
    }
    
    @Override
    public <T> T doActivitySings(Class<T> clazz, ActParamActivitySings actParams) throws ResourceException {
    	return getActActivityHttpDao().doActivitySings(clazz, actParams);
    }

	@Override
	public ActResultGetActs getCacheActivities(String uid) {
		return getCacheActivityByType(uid, "all");
	}

	@Override
	public void saveActivities(ActResultGetActs actResultGetActs, String uid) {
		saveActivitiesByType(actResultGetActs, uid, "all");
	}

	@Override
	public void clearCurrentUserCacheActivities(String uid) {
		clearCacheByType(uid, "all");
	}
	
	private void saveActivitiesByType(ActResultGetActs actResultGetActs,String uid,String type){
		// A null result, or a null or empty list, stores nothing.
		if (actResultGetActs != null) {
            List<ActivityModule> activityModules = actResultGetActs.getList();
            if (activityModules != null && !activityModules.isEmpty()) {
                for (ActivityModule module : activityModules) {
                	// Each insert is guarded on its own, so a failing row is logged and the
                	// remaining rows are still stored; the modules in the caller's list are
                	// changed in place with the uid and type.
                	try {
						module.setUid(String.valueOf(uid));
						module.setActivityType(type);
						ActActivityOrmDao.dao.insert(module);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
        }
	}
	
	private ActResultGetActs getCacheActivityByType(String uid,String type){
		// single quotes are doubled so the uid cannot break out of the SQL literal
		String safeUid = String.valueOf(uid).replace("'", "''");
		// Rows must match on both uid and type, so one user's "all" and "my" caches never mix;
		// String.valueOf, used here and in saveActivitiesByType, maps a null uid to the text
		// "null" on both sides.
		String sql = "select * from active_info where uid = '" + safeUid +  "' and activity_type = '" + type + "'";
        List<ActivityModule> resultList = ActActivityOrmDao.dao.query(sql);
        ActResultGetActs actResultGetActs = new ActResultGetActs();
        actResultGetActs.setList(resultList);
        // The count is fixed at 20 whatever number of rows is found, so 3 cached rows still report
        // a count of 20.
        actResultGetActs.setCount(20);
        return actResultGetActs;
	}
	
	private void clearCacheByType(String uid,String type){
		// Unlike save and read, the uid is passed on as given rather than through String.valueOf.
		ActActivityOrmDao.clearCurrentUserData(uid, type);
	}

	@Override
	public ActResultGetActs getCacheMyActivities(String uid) {
		return getCacheActivityByType(uid, "my");
	}

	@Override
	public void saveMyActivities(ActResultGetActs actResultGetActs, String uid) {
		saveActivitiesByType(actResultGetActs, uid, "my");
	}

	@Override
	public void clearCurrentUserCacheMyActivities(String uid) {
		clearCacheByType(uid, "my");
	}
}
