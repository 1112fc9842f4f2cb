/*
 * Caches group sessions and group file sessions in two maps keyed by conversation or group id.
 * Each FromServer method first evicts the cached entry, then fetches a fresh one through
 * EntityGroupCom and caches it only when it is non-null. getSession and getGroupFileSession only
 * read the cache, and clear empties both maps.
 */
package nd.sdp.android.im.core.im.httpCom;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;

import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.entityGroup.EntityGroupCom;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;

public enum SessionProvider {

    instance;

    //会话连接缓存池
    private HashMap<String, GroupSession>  mGidSession = new HashMap<String, GroupSession>();
    private HashMap<String, GroupFileSession>  mGroupFileSession = new HashMap<String, GroupFileSession>();

    /**
     * 从服务器获取一个会话
     * @param gid   会话id
     */
    public GroupSession getSessionFromServer(String gid) throws ResourceException {
        if(gid == null){
            return null;
        }

        // Evicting before the fetch means a server exception or a null result leaves the id
        // uncached instead of keeping the old session.
        removeSession(gid);

        GroupSession groupSession = null;
		// A ResourceException is logged here and then rethrown to the caller.
		try {
			groupSession = EntityGroupCom.getSessionByGid(gid);
			if(groupSession != null){
	            mGidSession.put(gid, groupSession);
	        }
		} catch (ResourceException e) {
			e.printStackTrace();
			IMErrorLogger.log(IMSDKConst.LOG_TAG,"getSessionFromServer fail:" + e.getMessage());
			throw e;
		} 

        return groupSession;
    }

    /**
     * 从服务器获取一个文件会话
     * @param gid   会话id
     */
    public GroupFileSession getGroupFileSessionFromServer(String gid){
        if(gid == null){
            return null;
        }

        // Unlike getSessionFromServer, no checked exception is declared here, and a null result
        // from the server simply leaves the id uncached.
        removeGroupFileSession(gid);

        GroupFileSession groupFileSession = EntityGroupCom.getGroupFileSessionByGid(gid);
        if(groupFileSession != null){
            mGroupFileSession.put(gid,groupFileSession);
        }
        return groupFileSession;
    }

    /**
     * 从缓存中获取会话
     */
    public GroupSession getSession(String conversationId){
        if(conversationId == null){
            return null;
        }

        return mGidSession.get(conversationId);
    }

    public void removeSession(String conversationId){
        if(conversationId != null) {
            mGidSession.remove(conversationId);
        }
    }

    /**
     * 从缓存中获取文件会话
     */
    public GroupFileSession getGroupFileSession(String conversationId){
        if(conversationId == null){
            return null;
        }

        return mGroupFileSession.get(conversationId);
    }

    public void removeGroupFileSession(String conversationId){
        if(conversationId != null) {
            mGroupFileSession.remove(conversationId);
        }
    }

    /**
     * 清空所有连接资源
     */
    public void clear(){
        LogUtils.d(IMSDKConst.LOG_TAG,"clear session provider");
        mGroupFileSession.clear();
        mGidSession.clear();
    }
}
