/*
 * Resolves IM user profiles in three tiers: an in-memory map, the account client's locally stored
 * user detail, and the user center server queried with a fixed realm. getUser never waits on the
 * network. On a miss it starts a background fetch and returns null, and listeners registered with
 * addUserChangeListener receive the user when that fetch succeeds. getUserSync does the same fetch
 * on the caller's thread and notifies no listener. mQueryingUid holds the ids whose background
 * fetch is running, and isVip reads a realm flag from whatever getUser returns.
 */
package com.nd.module_im.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public enum  UserCache {
	instance;
	private static final String REALM = "uc.sdp.nd";
	private static final String KEY_REALM_VIP = "vip";


	/**
	 * 用户信息改变接口
	 */
	public interface IUserChangeListener
	{
		void OnUserInfoChange(String uId, User user);
	}

	/**
	 * Keyed by the user id string as passed in. Entries are only added or replaced, never removed,
	 * so a profile stays until a later fetch overwrites it.
	 */
	private ConcurrentHashMap<String, User> mUserCaches = new ConcurrentHashMap<>();
	/**
	 * This is a plain ArrayList guarded by its own lock; the io thread iterates over a copy taken
	 * under that lock, so changes during a fetch do not disturb the iteration.
	 */
	private ArrayList<IUserChangeListener> mUserChangerListeners = new ArrayList<>();
	/**
	 * Guarded by synchronizing on itself. An id is added when its io task starts and removed in
	 * that task's finally block.
	 */
	private ArrayList<String> mQueryingUid = new ArrayList<>();
    /**
     * Returns null for a user in neither cache. Callers get the profile later through
     * OnUserInfoChange or by calling again.
     */
    public User getUser(final String userID) {
        User user = getUserFromCache(userID);
        if (user == null) {
            user = getUserFromDB(userID);
        }
        if (user == null) {
            updateUserFromServer(userID);
        }

        return user;
    }
	/**
	 * Blocks the calling thread for the server round trip when both caches miss. A DaoException
	 * propagates to the caller, and a null server result is not cached.
	 */
	public User getUserSync(final String userID) throws DaoException
	{
		User user = getUserFromCache(userID);
		if (user == null) {
			user = getUserFromDB(userID);
		}
		if (user == null) {
			user = UCManager.getInstance().getUserById(StringUtils.getLong(userID), REALM);
			if(user != null){
				mUserCaches.put(userID, user);
			}
		}
		return user;
	}

    public void addUserChangeListener(IUserChangeListener pListener) {
		if( pListener != null)
			synchronized (mUserChangerListeners) {
				mUserChangerListeners.add(pListener);
			}
    }

	public void removeUserChangeListener(IUserChangeListener pListener){
		synchronized (mUserChangerListeners) {
			if(pListener != null && mUserChangerListeners.contains(pListener))
				mUserChangerListeners.remove(pListener);
		}
	}

    private User getUserFromCache(String id) {
        if (!TextUtils.isEmpty(id) && mUserCaches.containsKey(id)) {
            return mUserCaches.get(id);
        }
        return null;
    }


    /**
     * A hit is copied into mUserCaches, so later lookups stop at the first tier.
     */
    private User getUserFromDB(String id) {
        if (!TextUtils.isEmpty(id)) {
			User userDetailFromCache = User.getUserDetailFromCache(StringUtils.getLong(id), REALM);
            if (userDetailFromCache != null) {
                //缓存用户信息
                mUserCaches.put(id, userDetailFromCache);
                return userDetailFromCache;
            }
        }
        return null;
    }
    private void updateUserFromServer(final String id){

		// A fetch already listed for this id will notify listeners when it finishes, so no second
		// task is started.
		if( isQuerying(id)){
			Log.d(UserCache.class.getSimpleName(), id + " is querying");
			return;
		}

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> pSubscriber) {
				// Lowers the priority of the io worker thread running this task, so profile
				// fetches yield to other work.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                try
                {
					addToQueryingList(id);
					User user = UCManager.getInstance().getUserById(StringUtils.getLong(id), REALM);
					if (user != null)
					{
						mUserCaches.put(id, user);

						ArrayList<IUserChangeListener> listeners;
						synchronized (mUserChangerListeners) {
							listeners = new ArrayList<>(mUserChangerListeners);
						}
						// Listeners run on the io thread, so a listener that touches views has to
						// switch threads itself.
						for (IUserChangeListener listener : listeners)
						{
							listener.OnUserInfoChange(id, user);
						}

					}
                } catch (DaoException e)
                {
                    e.printStackTrace();
                    //屏蔽错误
					IMErrorLogger.log(UserCache.class, "get user from server error ",e);
                } finally {
					// Runs even when the fetch throws. Without it the id would stay listed, and
					// isQuerying would stop every later fetch for that id.
					pSubscriber.onCompleted();
					removeFromQueryingList(id);
				}
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

	private void removeFromQueryingList(String uri){
		synchronized (mQueryingUid){
			mQueryingUid.remove(uri);
		}
	}

	public boolean isQuerying(String uri){
		// A null or empty id is never reported as querying.
		if(TextUtils.isEmpty(uri)) return false;
		synchronized(mQueryingUid) {
			return mQueryingUid.contains(uri);
		}
	}
	private void addToQueryingList(String uri){
		synchronized (mQueryingUid){
			mQueryingUid.add(uri);
		}
	}
	/**
	 * 判断联系人是否是vip用户
	 */
	public boolean isVip(String contactID, Boolean isGroup){
		// Only ids that MessageEntity.getType classifies as PERSON are checked; groups and every
		// other type return false.
		if (!TextUtils.isEmpty(contactID))
		{
			MessageEntity entity = MessageEntity.getType(contactID, isGroup);
			if (entity != null && entity == MessageEntity.PERSON) {
				User user = this.getUser(contactID);
				if(user != null){
					Map<String, Object> map = user.getRealmExinfo();
					if(map != null){
						// The flag sits under the key "uc.sdp.nd.vip" in the realm extension map
						// and counts only when it equals "1", ignoring case. Because the lookup
						// goes through getUser, a user not yet cached reports false until the
						// background fetch fills the cache.
						String strVip = (String) map.get(REALM + "." + KEY_REALM_VIP);
						if( !TextUtils.isEmpty(strVip) && strVip.equalsIgnoreCase("1") )
							return true;
					}
				}
			}
		}
		return false;
	}


}
