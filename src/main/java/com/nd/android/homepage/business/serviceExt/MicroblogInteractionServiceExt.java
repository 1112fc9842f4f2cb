/*
 * Wraps the comment-interaction service for praise and favorite actions on microblogs. Every
 * request uses business type "MICROBLOG" and, for object-level actions, object type "OBJECT". Each
 * method sends one request to CmtIrtServiceFactory's interaction service and converts the result
 * through ObjectExtProxy. Two list methods use the caller's MicroblogExtOption. The favorite list
 * and the single-action methods create a default option instead.
 */
package com.nd.android.homepage.business.serviceExt;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterAction;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.interaction.bean.CmtIrtPostInterAction;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.homepage.bean.MicroblogInterActionExt;
import com.nd.android.homepage.bean.MicroblogInterActionExtList;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博交互Service 提供 点赞，收藏的功能
 *
 */
public class MicroblogInteractionServiceExt {
	/**
	 * 获取点赞用户的列表
	 *
	 * @param microblogId
	 *            微博Id
	 * @param praiseUserOffsetId
	 *            点赞用户偏移量Id
	 * @param iCount
	 *            获取个数
	 * @return MicroblogInterActionExtList点赞用户信息列表
	 * @throws DaoException
	 *             异常
	 */

	public MicroblogInterActionExtList getMicroblogPraiseUserList(String microblogId, long praiseUserOffsetId,
			int iCount, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// Praise users of one microblog are paged by praiseUserOffsetId and iCount, with the final
		// flag true.
		CmtIrtInterActionList interActionList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getObjectPraiseList("MICROBLOG", "OBJECT", microblogId, praiseUserOffsetId, iCount, true);
		return ObjectExtProxy.extendInterActionList(interActionList, microblogExtOption);
	}

	/**
	 * 获取我收藏的微博列表
	 *
	 * @param favorId
	 *            当前最后一条微博的favourId
	 * @param iCount
	 *            需要加载的微博数量
	 * @return MicroblogInterActionExtList 用户收藏操作的列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExtList getUserFavorMicroblogList(long favorId, int iCount) throws DaoException {
		// Only favorites whose object type is "OBJECT" are listed; favorId is the favour id of the
		// last item already loaded, used as the page offset.
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("OBJECT");

		CmtIrtInterActionList interActionList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getUserFavorObjectList("MICROBLOG", objectTypeList, favorId, iCount, true);
		// No option parameter exists here, so the list is always converted with a default option.
		return ObjectExtProxy.extendInterActionList(interActionList, new ObjectExtProxy.MicroblogExtOption());
	}

	/**
	 * 获取赞我的信息
	 *
	 * @param offsetId
	 *            偏移量Id
	 * @param iCount
	 *            获取的个数
	 * @return MicroblogInterActionExtList 列表信息
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExtList getPraiseMeMicroblogList(long offsetId, int iCount,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// Lists praises received on the current user's microblogs, limited to type "OBJECT", with
		// the final flag false unlike the two lists above.
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("OBJECT");

		CmtIrtInterActionList interActionList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getPraiseMeObjectList("MICROBLOG", objectTypeList, offsetId, iCount, false);
		return ObjectExtProxy.extendInterActionList(interActionList, microblogExtOption);
	}

	/**
	 * 点赞微博
	 *
	 * @param parentFeedOwnerUid
	 *            微博的作者的UCID
	 * @param parentFeedId
	 *            微博Id
	 * @return MicroblogInterActionExt点赞对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExt praiseMicroblog(long parentFeedOwnerUid, String parentFeedId) throws DaoException {
		// The praise request carries the author's uid as well as the microblog id.
		CmtIrtPostInterAction cmtIrtInterAction = new CmtIrtPostInterAction();
		cmtIrtInterAction.setObjectId(parentFeedId);
		cmtIrtInterAction.setObjectUid(parentFeedOwnerUid);
		cmtIrtInterAction.setBizType("MICROBLOG");
		cmtIrtInterAction.setObjectType("OBJECT");

		CmtIrtInterAction mCmtIrtInterActionInfo = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.praiseObject(cmtIrtInterAction);
		// The praise result is converted with a default option, as are the other three
		// single-action methods below.
		return ObjectExtProxy.extendCmtIrtInterAction(mCmtIrtInterActionInfo, new ObjectExtProxy.MicroblogExtOption());

	}

	/**
	 * 取消点赞微博
	 *
	 * @param parentFeedId
	 *            微博Id
	 * @return MicroblogInterActionExt 点赞相关内容
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExt cancelPraiseMicroblog(String parentFeedId) throws DaoException {
		// Cancelling needs only the business type, object type and id; no author uid is sent.
		CmtIrtInterAction mCmtIrtInterActionInfo = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.cancelPraiseObject("MICROBLOG", "OBJECT", parentFeedId);

		return ObjectExtProxy.extendCmtIrtInterAction(mCmtIrtInterActionInfo, new ObjectExtProxy.MicroblogExtOption());
	}

	/**
	 * 收藏微博
	 *
	 * @param parentFeedId
	 *            微博Id
	 * @return MicroblogInterActionExt收藏微博后返回的信息收藏对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExt favorMicroblog(String parentFeedId) throws DaoException {
		// Unlike praiseMicroblog, the favor request sets no object uid, so only the microblog id
		// identifies the target.
		CmtIrtPostInterAction cmtIrtInterAction = new CmtIrtPostInterAction();
		cmtIrtInterAction.setObjectId(parentFeedId);
		cmtIrtInterAction.setBizType("MICROBLOG");
		cmtIrtInterAction.setObjectType("OBJECT");

		CmtIrtInterAction mCmtIrtInterActionInfo = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.favorObject(cmtIrtInterAction);

		return ObjectExtProxy.extendCmtIrtInterAction(mCmtIrtInterActionInfo, new ObjectExtProxy.MicroblogExtOption());
	}

	/**
	 * 取消收藏微博
	 *
	 * @param parentFeedId
	 *            微博Id
	 * @return MicroblogInterActionExt 取消收藏后返回的信息
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogInterActionExt cancelFavorMicroblog(String parentFeedId) throws DaoException {
		// Cancelling a favorite uses the same type and id triple as cancelPraiseMicroblog, but
		// calls cancelFavorObject.
		CmtIrtInterAction mCmtIrtInterActionInfo = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.cancelFavorObject("MICROBLOG", "OBJECT", parentFeedId);
		return ObjectExtProxy.extendCmtIrtInterAction(mCmtIrtInterActionInfo, new ObjectExtProxy.MicroblogExtOption());
	}
}
