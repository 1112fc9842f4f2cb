/*
 * Decides which friend data sets need re-syncing by comparing server modification times with times
 * stored in per-user SharedPreferences. getSyncTimeInfo must run first to load the server times
 * into mSyncTime. Each check method compares one server time with its stored key, and the matching
 * save method records that server time once a sync has finished. With no server times loaded, the
 * blacklist, friend and request checks return false, while the group check returns true.
 */
package nd.sdp.android.im.contact.friend;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.friend.dao.SyncDao;
import nd.sdp.android.im.contact.friend.model.ResultFriendSyncTime;
import nd.sdp.android.im.core.IMSDKGlobalVariable;

public class SyncTimeChecker {
	/**
	 * The preferences file name is this prefix plus the current uid, so each user keeps separate
	 * sync times.
	 */
	static final String SP_FRIEND = "SP_FRIEND";
	/** user的好友资料时间 */
	static final String FRIEND_SYNC_TIME = "FRIEND_SYNC_TIME";
	/** user的好友分组时间 */
	static final String FRIEND_GROUP_SYNC_TIME = "FRIEND_GROUP_SYNC_TIME";
	/** user的黑名单时间 */
	static final String BLACKLIST_SYNC_TIME = "BLACKLIST_SYNC_TIME";
	/** user的好友请求时间 */
	static final String FRIEND_REQUEST_SYNC_TIME = "FRIEND_REQUEST_SYNC_TIME";
	private SharedPreferences mSharedPreferencesUtil;
	private ResultFriendSyncTime mSyncTime;

	public SyncTimeChecker() {

	}

	/**
	 * 获取 SharedPreferences
	 * 
	 * @param mContext
	 * @return
	 */
	public static SharedPreferences getSp(Context mContext) {
		// Builds the lookup anew with the given context on each call, unlike the cached instance
		// variant.
		return mContext.getSharedPreferences(SP_FRIEND
				+ IMSDKGlobalVariable.getCurrentUid(), Context.MODE_PRIVATE);
	}

	public SharedPreferences getSp() {
		// Cached on the first call, so a later change of current uid does not switch files for
		// this instance.
		if (mSharedPreferencesUtil == null) {
			mSharedPreferencesUtil = IMSDKGlobalVariable.getContext()
					.getSharedPreferences(SP_FRIEND + IMSDKGlobalVariable.getCurrentUid(),
							Context.MODE_PRIVATE);
		}
		return mSharedPreferencesUtil;
	}

	/**
	 * 获取time信息
	 */
	public boolean getSyncTimeInfo() {
		try {
			SyncDao syncDao = new SyncDao();
			// On failure mSyncTime keeps its previous value, which is null on a new instance.
			mSyncTime = syncDao.get(null);
		} catch (DaoException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 *          重新拉取数据库！
	 * 检查是否需要同步黑名单 如果黑名单的最后修改时间大于本地存储的同步时间 则重新同步
	 * 
	 * @return 需要同步黑名单返回true
	 */
	public boolean checkBlacklistSync() {
		boolean re = false;
		if (mSyncTime == null) {
			return false;
		}
		// A stored time defaults to 0 when it was never saved, so any positive server time
		// triggers a first sync. Example: server 1500 with stored 0 gives true, and server 0 gives
		// false.
		long time = getSp().getLong(BLACKLIST_SYNC_TIME, 0);//获取本地存储的同步时间
		if (mSyncTime.getBlacklistTime() > time && mSyncTime.getBlacklistTime() > 0) {// 大于!
			re = true;
		}
		return re;
	}

	public boolean checkFriendGroupSync() {
		// A server time of 0 leaves the result true, so sync is requested. Example: stored 0 and
		// server 0 give true, stored 100 and server 100 give false, and stored 100 and server 200
		// give true.
		boolean re = true;
		if (mSyncTime == null) {
			return true;
		}
		long time = getSp().getLong(FRIEND_GROUP_SYNC_TIME, 0);
		long tageTime = mSyncTime.getTagTime();
		if (tageTime > time) {
			if (tageTime > 0 ) {// 大于自动同步
				re = true;
			}else{
				re = false;
			}
		} else {
			if (tageTime != 0) {// 本地已是最新，不同步了
				re = false;
			}
		}
		return re;
	}

	public boolean checkFriendSync() {
		// 是否需要同步好友people？重新拉取数据库，道理一样！
		boolean re = false;
		if (mSyncTime == null) {
			return false;
		}
		long time = getSp().getLong(FRIEND_SYNC_TIME, 0);
		if (mSyncTime.getFriendTime() > time && mSyncTime.getFriendTime() > 0) {// 大于同步
			re = true;
		}
		return re;
	}

	public boolean checkFriendRequestSync() {
		// 是否需要同步好友请求？重新拉取数据库，道理一样！
		boolean re = false;
		if (mSyncTime == null) {
			return false;
		}
		long time = getSp().getLong(FRIEND_REQUEST_SYNC_TIME, 0);
		if (mSyncTime.getRequestTime() > time && mSyncTime.getRequestTime() > 0 ) {// 大于同步
			re = true;
		}
		return re;
	}

	/**
	 * 保存同步时间
	 * 
	 */
	public void saveBlackListSyncTime() {

		if (mSyncTime != null) {
			// commit writes synchronously. Once the server time is copied, the matching check
			// returns false until the server time advances.
			getSp().edit().putLong(BLACKLIST_SYNC_TIME,mSyncTime.getBlacklistTime()).commit();
		}
	}

	
	public void saveFriendGroupSyncTime() {

		if (mSyncTime != null) {
			getSp().edit().putLong(FRIEND_GROUP_SYNC_TIME,mSyncTime.getTagTime()).commit();
		}
	}

	public void saveFriendSyncTime() {

		if (mSyncTime != null) {
			getSp().edit().putLong(FRIEND_SYNC_TIME,mSyncTime.getFriendTime()).commit();
		}
	}

	public void saveFriendRequestSyncTime() {
		if (mSyncTime != null) {
			getSp().edit().putLong(FRIEND_REQUEST_SYNC_TIME,mSyncTime.getRequestTime()).commit();
		}
	}
}
