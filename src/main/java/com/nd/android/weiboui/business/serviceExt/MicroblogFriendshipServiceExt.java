/*
 * Follows, unfollows and looks up users through the friendship service. A single follow or
 * unfollow also fires a synchronous app event named follow or unFollow, with the target id under
 * the key uid. Errors from the event step are printed and swallowed, so the server result is still
 * returned. Batch follow fires no event. The two list queries are extended by ObjectExtProxy, and
 * the other results pass through unchanged.
 */
package com.nd.android.weiboui.business.serviceExt;

import android.content.Context;

import com.nd.android.weibo.bean.relation.MicroblogFriendshipUserList;
import com.nd.android.weibo.bean.relation.MicroblogIdol;
import com.nd.android.weibo.bean.relation.MicroblogIdolList;
import com.nd.android.weibo.bean.relation.MicroblogRelation;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.homepage.bean.MicroblogFriendshipUserExtList;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class MicroblogFriendshipServiceExt {

	// 【增】关注指定用户
	public MicroblogIdol followUser(long id) throws DaoException {
		// The server call comes first; if it throws DaoException, no event is fired.
		MicroblogIdol microblogIdol = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUser(id);
		try {
			// Context comes from the shared SDK manager, not from the caller, and a failure here
			// is caught like an event failure.
			Context context = SdkManager.sharedManager().getApp().getApplicationContext();
			MapScriptable<String, Object> mapParam = new MapScriptable<String, Object>();
			mapParam.put("uid", id);
			AppFactory.instance().triggerEventSync(context, "follow", mapParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return microblogIdol;
	}

	// 【增】关注指定用户
	public MicroblogIdolList followUser(List<Long> ids) throws DaoException {
		// Unlike the single-id version, the batch call fires no follow event.
		MicroblogIdolList microblogIdolList = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().followUsers(ids);
		return microblogIdolList;
	}

	// 【删】取消关注指定用户
	public MicroblogIdol unFollowUser(long id) throws DaoException {
		// Mirrors followUser: the server call comes first and then the unFollow event, whose
		// failure does not affect the return value.
		MicroblogIdol microblogIdol = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().unFollowUser(id);
		try {
			Context context = SdkManager.sharedManager().getApp().getApplicationContext();
			MapScriptable<String, Object> mapParam = new MapScriptable<String, Object>();
			mapParam.put("uid", id);
			AppFactory.instance().triggerEventSync(context, "unFollow", mapParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return microblogIdol;
	}

	// 【查】获取指定用户关注列表
	public MicroblogFriendshipUserExtList getFollowingList(long uid, long maxId, int size, ObjectExtProxy.MicroblogExtOption microblogExtOption)
			throws DaoException {
		MicroblogFriendshipUserList microblogFriendshipUserList = MicroblogServiceFactory.INSTANCE
				.getMicroblogFriendshipService().getFollowingList(uid, maxId, size, false);
		return ObjectExtProxy.extendMicroblogFriendshipUserList(microblogFriendshipUserList, microblogExtOption);
	}

	// 【查】获取指定用户粉丝列表
	public MicroblogFriendshipUserExtList getFansList(long uid, long maxId, int size, ObjectExtProxy.MicroblogExtOption microblogExtOption)
			throws DaoException {
		MicroblogFriendshipUserList microblogFriendshipUserList = MicroblogServiceFactory.INSTANCE
				.getMicroblogFriendshipService().getFansList(uid, maxId, size, false);
		return ObjectExtProxy.extendMicroblogFriendshipUserList(microblogFriendshipUserList, microblogExtOption);
	}

	// 【查】获取当前用户与指定用户的关系（关注或未关注）
	public MicroblogRelation getRelationShipWithOther(long uid) throws DaoException {
		// The relation object is returned unchanged, with no extension.
		MicroblogRelation microblogRelation = MicroblogServiceFactory.INSTANCE
				.getMicroblogFriendshipService().getRelationShipWithOther(uid);
		return microblogRelation;
	}
	
	// 【查】获取推荐用户列表
	public MicroblogIdolList getRecommendList() throws DaoException {
		// The recommendation list takes no paging arguments and is returned without extension.
		MicroblogIdolList microblogIdolList = MicroblogServiceFactory.INSTANCE.getMicroblogFriendshipService().getRecommendList();
		return microblogIdolList;
	}

}
