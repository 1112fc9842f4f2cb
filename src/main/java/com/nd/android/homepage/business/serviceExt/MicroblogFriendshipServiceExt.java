/*
 * Wraps the microblog friendship service for following, unfollowing, and the follow and fan lists.
 * Follow and unfollow of one user call the service first, then fire a synchronous app event
 * ("follow" or "unFollow") carrying the uid. A failure while firing the event is only logged, so
 * the service result is still returned. The follow and fan lists are converted into Ext beans
 * through ObjectExtProxy; the other methods return the service's objects directly.
 */
package com.nd.android.homepage.business.serviceExt;

import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.relation.MicroblogIdolList;
import com.nd.android.weibo.bean.relation.MicroblogRelation;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

/**
 * 微博朋友关系管理类 提供操作微博朋友关系的功能
 *
 */
public class MicroblogFriendshipServiceExt {
	/**
	 * 订阅用户
	 * 
	 * @param userId
	 *            用户ID
	 * @return MicroblogIdol关注用户对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogIdol followUser(long userId) throws DaoException {
		// If followUser throws, the DaoException propagates and no event is fired; the event fires
		// only after the service call returns.
		MicroblogIdol mIdol = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUser(userId);
		try {
			MapScriptable mapParam = new MapScriptable();
			mapParam.put("uid", userId);
			// triggerEventSync runs listeners before returning, under the application context from
			// SdkManager; any exception there is caught so the follow result is not lost.
			AppFactory.instance().triggerEventSync(SdkManager.sharedManager().getApp().getApplicationContext(),
					"follow", mapParam);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mIdol;
	}

	/**
	 * 订阅多个用户
	 * 
	 * @param userId
	 *            用户ID列表
	 * @return MicroblogIdolList关注用户列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogIdolList followUser(List<Long> userId) throws DaoException {
		// Unlike the single-user overload, following several users fires no "follow" event.
		MicroblogIdolList mIdolList = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUsers(
				userId);
		return mIdolList;
	}

	/**
	 * 根据用户Id解订用户
	 * 
	 * @param destId
	 *            用户Id
	 * @return MicroblogIdol关注用户对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogIdol unFollowUser(long destId) throws DaoException {
		// The mirror of followUser: the service call runs first, then the "unFollow" event is
		// fired with the same uid key.
		MicroblogIdol mIdol = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().unFollowUser(destId);
		try {
			MapScriptable mapParam = new MapScriptable();
			mapParam.put("uid", destId);
			AppFactory.instance().triggerEventSync(SdkManager.sharedManager().getApp().getApplicationContext(),
					"unFollow", mapParam);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mIdol;
	}

	/**
	 * 获取关注列表（我的爱豆列表）
	 * 
	 * @param uid
	 *            爱豆的Ucid
	 * @param offsetId
	 *            offsetId偏移
	 * @param iFetchSize
	 *            获取个数
	 * @return MicroblogFriendshipUserExtList：带有详细用户信息的关注列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogFriendshipUserExtList getFollowingList(long uid, long offsetId, int iFetchSize,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// The last argument is passed as false, and the raw list is converted with the caller's
		// option to add user details.
		MicroblogFriendshipUserList list = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService()
				.getFollowingList(uid, offsetId, iFetchSize, false);
		return ObjectExtProxy.extendMicroblogFriendshipUserList(list, microblogExtOption);
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param uid
	 *            爱豆的Ucid
	 * @param offsetId
	 *            offsetId偏移
	 * @param iFetchSize
	 *            获取个数
	 * @return MicroblogFriendshipUserExtList：带有详细用户信息的粉丝列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogFriendshipUserExtList getFansList(long uid, long offsetId, int iFetchSize,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// Built the same way as getFollowingList, but it calls getFansList for users following
		// uid.
		MicroblogFriendshipUserList list = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService()
				.getFansList(uid, offsetId, iFetchSize, false);
		return ObjectExtProxy.extendMicroblogFriendshipUserList(list, microblogExtOption);
	}

	/**
	 * 获取与其他用户的关注关系，判断本用户是否关注了该用户，以及该用户是否也关注了本用户
	 * 
	 * @param userId
	 *            用户Id
	 * @return MicroblogRelation实例
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogRelation getRelationShipWithOther(long userId) throws DaoException {
		// The relation is returned as the service gives it, without Ext conversion.
		MicroblogRelation microblogRelation = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService()
				.getRelationShipWithOther(userId);
		return microblogRelation;
	}

	/**
	 * 获取推荐用户列表
	 * 
	 * @return MicroblogIdolList推荐用户列表（MicroblogIdol实例的集合）
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogIdolList getRecommendList() throws DaoException {
		// The recommendation list is also returned unconverted, as MicroblogIdol items.
		MicroblogIdolList microblogIdolList = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService()
				.getRecommendList();
		return microblogIdolList;
	}
}
