/*
 * Looks up agent users in three tiers: an in-memory map, then the local database, then the server.
 * Both public getters copy database hits into the map. The async getter only starts a background
 * fetch on a full miss, while the sync getter waits for the network. A list of uris in flight lets
 * the async path skip a uri already being fetched. Both shared collections are accessed only
 * inside blocks synchronized on themselves.
 */
package nd.sdp.android.im.core.agent;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.HashMap;

import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.core.utils.IMErrorLogger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AgentUserManager {
	private static HashMap<String, AgentUser> mAgentUserMap = new HashMap<String, AgentUser>();
	private static ArrayList<String> mQueryingAgentUser = new ArrayList<String>();

	/**
	 * Returns null when neither the cache nor the database has the uri. A later call finds the
	 * user once the background fetch has cached it.
	 */
	public static AgentUser getAgentUser(final String uri) {
		AgentUser agentUser = getAgentUserFromCache(uri);
		if (agentUser == null) {
			agentUser = AgentUser.getAgentUserFromDb(uri);
			if (agentUser == null) {
				getAgentUserFromServer(uri);
			} else {
				synchronized (mAgentUserMap) {
					mAgentUserMap.put(uri, agentUser);
				}
			}
		}
		return agentUser;
	}

	/**
	 * On a cache and database miss, this does network I/O on the calling thread. It returns null
	 * if the fetch fails.
	 */
	public static AgentUser getAgentUserSync(final String uri) {
		AgentUser agentUser = getAgentUserFromCache(uri);
		if (agentUser == null) {
			agentUser = AgentUser.getAgentUserFromDb(uri);
			if (agentUser == null) {
				agentUser = doGetAgentUserFromServer(uri);
			} else {
				synchronized (mAgentUserMap) {
					mAgentUserMap.put(uri, agentUser);
				}
			}
		}
		return agentUser;
	}

	private static AgentUser getAgentUserFromCache(String uri) {
		synchronized (mAgentUserMap) {
			return mAgentUserMap.get(uri);
		}
	}

	/**
	 * The observable runs the fetch on the io scheduler and emits nothing. Its result reaches
	 * callers only through the map and the database.
	 */
	private static void getAgentUserFromServer(final String uri) {
		if (!isRequesting(uri)) {
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(Subscriber<? super Object> pSubscriber) {
					doGetAgentUserFromServer(uri);
					pSubscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).subscribe();
		}
	}
	
	private static void addToRequestList(String uri) {
		synchronized(mQueryingAgentUser){
			mQueryingAgentUser.add(uri);
		}
	}
	
	private static void removeFromRequestList(String uri) {
		synchronized(mQueryingAgentUser){
			mQueryingAgentUser.remove(uri);
		}
	}

	private static boolean isRequesting(String uri) {
		synchronized(mQueryingAgentUser){
			return mQueryingAgentUser.contains(uri);
		}
	}
	

	private static AgentUser doGetAgentUserFromServer(String uri) {
		AgentUser agentUser = null;
		try {
			// The uri is removed again in finally, so a failed fetch does not block later
			// attempts.
			addToRequestList(uri);
			agentUser = AgentUserCom.getAgentUser(uri);
			if (agentUser != null) {
				agentUser.saveToDb();
				synchronized (mAgentUserMap) {
					mAgentUserMap.put(uri, agentUser);
				}
				// Runs only after the user is stored in both the database and the map.
				UnknownMessagePool.instance.processMessage(uri);
			} else {
				IMErrorLogger.log(IMSDKConst.LOG_TAG, "getAgentUserFromServer error:null agent user " + uri);
			}
		} catch (ResourceException e) {
			e.printStackTrace();
			IMErrorLogger.log(IMSDKConst.LOG_TAG, "getAgentUserFromServer error:" + e.getMessage() + ",uri = " + uri);
		} finally {
			removeFromRequestList(uri);
			// 任何异常都不向外抛出，始终返回当前结果
			return agentUser;
		}
	}
}
