/*
 * Wraps the comment service for microblog comments, always tagging requests with business type
 * "MICROBLOG". Each method calls CmtIrtServiceFactory's comment or interaction service and
 * converts the raw result into homepage Ext beans through ObjectExtProxy. List methods use the
 * caller's MicroblogExtOption; single-comment results use a default one. createMicroComment can
 * also repost through MicroblogManager's microblog service.
 */
package com.nd.android.homepage.business.serviceExt;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtReportComment;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.homepage.bean.MicroblogCommentExt;
import com.nd.android.homepage.bean.MicroblogCommentExtList;
import com.nd.android.homepage.business.MicroblogManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博评论用户Service 提供微博评论相关的功能
 *
 */
public class MicroblogCommentServiceExt {
	/**
	 * 创建微博评论
	 * 
	 * @param uid
	 *            作者uid
	 * @param id
	 *            微博Id
	 * @param content
	 *            评论微博内容
	 * @param bIsComment
	 *            是否同时转发
	 * @return MicroblogCommentExt评论对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogCommentExt createMicroComment(long uid, String id, String content, boolean bIsComment)
			throws DaoException {
		// The new comment targets the microblog with the given id and author uid, and is tagged
		// with business type "MICROBLOG" and object type "OBJECT".
		CmtIrtPostComment microblogComment = new CmtIrtPostComment();
		microblogComment.setContent(content);
		microblogComment.setObjectId(id);
		microblogComment.setObjectUid(uid);
		microblogComment.setBizType("MICROBLOG");
		microblogComment.setObjectType("OBJECT");
		CmtIrtComment cmtIrtComment = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().createComment(
				microblogComment);
		// A repost with the same text is made only if the flag is set and the comment was created;
		// a DaoException from the repost escapes even though the comment already exists.
		if (bIsComment && cmtIrtComment != null) {
			MicroblogManager.INSTANCE.getMicroBlogService().repostMicroblog(uid, id, content, false);
		}
		// The raw comment is converted with a default-constructed option, not one supplied by the
		// caller.
		return ObjectExtProxy.extendComment(cmtIrtComment, new ObjectExtProxy.MicroblogExtOption());
	}

	/**
	 * 删除微博评论
	 * 
	 * @param commentId
	 *            评论Id
	 * @return 空的MicroblogCommentExt对象
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogCommentExt deleteComment(String commentId) throws DaoException {
		// Whatever the service returns is discarded; callers get a new, empty MicroblogCommentExt.
		CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().deleteComment(commentId);
		return new MicroblogCommentExt();
	}

	/**
	 * 获取微博评论列表
	 * 
	 * @param id
	 *            微博Id
	 * @param offsetCommentId
	 *            评论偏移Id
	 * @param iCount
	 *            评论获取个数
	 * @return MicroblogCommentExtList评论列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogCommentExtList getMicroblogCommentList(String id, long offsetCommentId, int iCount,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// Paging uses offsetCommentId and iCount as given; the list is converted with the caller's
		// option.
		CmtIrtCommentList cmtIrtCommentList = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().getCommentList(
				"MICROBLOG", id, offsetCommentId, iCount, true);
		return ObjectExtProxy.extendCommentList(cmtIrtCommentList, microblogExtOption);
	}

	/**
	 * 获取评论我的列表
	 * 
	 * @param offsetId
	 *            评论偏移Id
	 * @param iCount
	 *            评论获取个数
	 * @return MicroblogCommentExtList评论列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogCommentExtList getReplyMeCommentList(long offsetId, int iCount,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// The same conversion as the microblog comment list, but for comments replying to the
		// current user, with the last flag false.
		CmtIrtCommentList cmtIrtCommentList = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService()
				.getReplyMeCommentList("MICROBLOG", offsetId, iCount, false);
		return ObjectExtProxy.extendCommentList(cmtIrtCommentList, microblogExtOption);
	}

	/**
	 * 获取@我的评论列表
	 * 
	 * @param offsetId
	 *            评论偏移Id
	 * @param iCount
	 *            评论获取个数
	 * @return MicroblogCommentExtList评论列表
	 * @throws DaoException
	 *             异常
	 */
	public MicroblogCommentExtList getAtMeCommentList(long offsetId, int iCount,
			ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		// Only at-me objects of type "COMMENT" are requested, so @-mentions inside microblog posts
		// are not included.
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("COMMENT");

		CmtIrtInterActionList cmtIrtInterActionList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getAtMeObjectList("MICROBLOG", objectTypeList, offsetId, iCount, false);

		// The result is an interaction list, so it is converted with extendAtMeCommentList rather
		// than extendCommentList.
		return ObjectExtProxy.extendAtMeCommentList(cmtIrtInterActionList, microblogExtOption);
	}

	/**
	 * 举报一条微博评论
	 * 
	 * @param reportComment
	 *            举报信息实体
	 * @return CmtIrtReportComment举报实体
	 */
	public CmtIrtReportComment reportComment(CmtIrtPostReportComment reportComment) throws DaoException {
		// The report is passed through unchanged, and the raw service result is returned without
		// conversion.
		CmtIrtReportComment mReportComment = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().reportComment(
				reportComment);
		return mReportComment;
	}
}
