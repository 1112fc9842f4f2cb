/*
 * Likes, unlikes, favours and unfavours microblogs, and lists those interactions, through the
 * interaction service. Every call uses the MICROBLOG business type and the OBJECT object type, so
 * only posts are targeted, never comments. Every result passes through ObjectExtProxy; some
 * methods take the caller's extension option and others build a fresh default one.
 */
package com.nd.android.weiboui.business.serviceExt;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtPostInterAction;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.weiboui.bean.MicroblogInterActionExt;
import com.nd.android.weiboui.bean.MicroblogInterActionExtList;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

public class MicroblogInteractionServiceExt {

	private static final String CMT_IRT_BIZ_TYPE = "MICROBLOG";
	
	// 【增】点赞
	public MicroblogInterActionExt praiseMicroblog(long uid, String objectId) throws DaoException {
		// A praise request carries the post owner's uid, while the favour request below does not
		// set one.
		CmtIrtPostInterAction cmtIrtPostInterAction = new CmtIrtPostInterAction();
		cmtIrtPostInterAction.setObjectId(objectId);
		cmtIrtPostInterAction.setObjectUid(uid);
		cmtIrtPostInterAction.setBizType(CMT_IRT_BIZ_TYPE);
		cmtIrtPostInterAction.setObjectType("OBJECT");
		CmtIrtInterAction interAction = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().praiseObject(cmtIrtPostInterAction);
		return ObjectExtProxy.extendCmtIrtInterAction(interAction, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【删】取消点赞
	public MicroblogInterActionExt cancelPraiseMicroblog(String objectId) throws DaoException {
		// A cancel names the post by business type, object type and id instead of building a post
		// object.
		CmtIrtInterAction interAction = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().cancelPraiseObject(CMT_IRT_BIZ_TYPE, "OBJECT", objectId);
		return ObjectExtProxy.extendCmtIrtInterAction(interAction, new ObjectExtProxy.MicroblogExtOption());
	}
	
	// 【增】收藏
	public MicroblogInterActionExt favorMicroblog(String objectId) throws DaoException {
		// Only the id, business type and object type are set here; no owner uid is sent for a
		// favour.
		CmtIrtPostInterAction cmtIrtPostInterAction = new CmtIrtPostInterAction();
		cmtIrtPostInterAction.setObjectId(objectId);
		cmtIrtPostInterAction.setBizType(CMT_IRT_BIZ_TYPE);
		cmtIrtPostInterAction.setObjectType("OBJECT");
		CmtIrtInterAction interAction = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().favorObject(cmtIrtPostInterAction);
		return ObjectExtProxy.extendCmtIrtInterAction(interAction, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【删】取消收藏
	public MicroblogInterActionExt cancelFavorMicroblog(String objectId) throws DaoException {
		CmtIrtInterAction interAction = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().cancelFavorObject(CMT_IRT_BIZ_TYPE, "OBJECT", objectId);
		return ObjectExtProxy.extendCmtIrtInterAction(interAction, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【查】获取用户收藏微博列表
	public MicroblogInterActionExtList getUserFavorMicroblogList(long maxId, int size) throws DaoException {
		// Lists favoured posts only, passing true as the last flag, and always extends with a
		// fresh default option.
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("OBJECT");
		CmtIrtInterActionList microblogList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getUserFavorObjectList(CMT_IRT_BIZ_TYPE, objectTypeList, maxId, size, true);
		return ObjectExtProxy.extendInterActionList(microblogList, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【查】获取赞过我的微博列表
	public MicroblogInterActionExtList getPraiseMeMicroblogList(long maxId, int size, ObjectExtProxy.MicroblogExtOption microblogExtOption)
			throws DaoException {
		// Same object-type filter as the favour list, but with a false flag and the caller's
		// option.
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("OBJECT");
		CmtIrtInterActionList microblogList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getPraiseMeObjectList(CMT_IRT_BIZ_TYPE, objectTypeList, maxId, size, false);
		return ObjectExtProxy.extendInterActionList(microblogList, microblogExtOption);
	}

	// 【查】获取微博点赞用户列表
	public MicroblogInterActionExtList getMicroblogPraiseUserList(String microblogId, long maxId, int size,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		CmtIrtInterActionList microblogUserList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getObjectPraiseList(CMT_IRT_BIZ_TYPE, "OBJECT", microblogId, maxId, size, true);
		return ObjectExtProxy.extendInterActionList(microblogUserList, microblogExtOption);
	}

}
