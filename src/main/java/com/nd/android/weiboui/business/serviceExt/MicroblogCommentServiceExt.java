/*
 * Turns microblog comment actions into calls on the comment service, always under one fixed
 * business type. Where the service returns a comment or list, it is wrapped into extended types by
 * ObjectExtProxy. Posting a comment can also trigger a repost. Service failures reach the caller
 * as DaoException.
 */
package com.nd.android.weiboui.business.serviceExt;

import com.nd.android.cmtirt.bean.comment.CmtIrtComment;
import com.nd.android.cmtirt.bean.comment.CmtIrtCommentList;
import com.nd.android.cmtirt.bean.comment.CmtIrtReportComment;
import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostReportComment;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.weiboui.bean.MicroblogCommentExt;
import com.nd.android.weiboui.bean.MicroblogCommentExtList;
import com.nd.android.weiboui.business.MicroblogManager;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

public class MicroblogCommentServiceExt {

	/**
	 * Business tag passed to every comment and interaction service call in this class.
	 */
	private static final String CMT_IRT_BIZ_TYPE = "MICROBLOG";

	// 【增】发表评论
	public MicroblogCommentExt createMicroComment(long uid, String mid, String content, boolean retweet)
			throws DaoException {
		CmtIrtPostComment cmtIrtPostComment = new CmtIrtPostComment();
		cmtIrtPostComment.setContent(content);
		cmtIrtPostComment.setObjectId(mid);
		cmtIrtPostComment.setObjectUid(uid);
		cmtIrtPostComment.setBizType(CMT_IRT_BIZ_TYPE);
		cmtIrtPostComment.setObjectType("OBJECT");
		CmtIrtComment cmtIrtComment = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().createComment(
				cmtIrtPostComment);
		// A repost happens only after the comment was created and a retweet was asked for. The
		// repost passes false, so repostMicroblog does not create the comment a second time.
		if (cmtIrtComment != null && retweet) {
			MicroblogManager.INSTANCE.getMicroBlogService().repostMicroblog(uid, mid, content, false);
		}
		// Builds a fresh default option for the single returned comment.
		return ObjectExtProxy.extendComment(cmtIrtComment, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【删】删除评论
	public MicroblogCommentExt deleteComment(String commentId) throws DaoException {
		CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().deleteComment(commentId);
		// The returned object carries no data from the server; a failed delete is signalled only
		// by the exception from the call above.
		return new MicroblogCommentExt();// 返回空对象，表示删除成功
	}

	// 【查】获取微博评论列表
	public MicroblogCommentExtList getMicroblogCommentList(String objectId, long maxId,
			int size, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
		CmtIrtCommentList cmtIrtCommentList = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService()
				.getCommentList(CMT_IRT_BIZ_TYPE, objectId, maxId, size, true);
		return ObjectExtProxy.extendCommentList(cmtIrtCommentList, microblogExtOption);
	}

	// 获取@我的评论列表
	public MicroblogCommentExtList getAtMeCommentList(long maxId, int size, ObjectExtProxy.MicroblogExtOption microblogExtOption)
			throws DaoException {
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("COMMENT"); //返回的数据区分评论、微博，此处设置为只拉取评论的数据。
		CmtIrtInterActionList microblogList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService()
				.getAtMeObjectList(CMT_IRT_BIZ_TYPE, objectTypeList, maxId, size, false);
		return ObjectExtProxy.extendAtMeCommentList(microblogList, microblogExtOption);
	}

	// 获取回复我的评论列表
	public MicroblogCommentExtList getReplyMeCommentList(long maxId, int size, ObjectExtProxy.MicroblogExtOption microblogExtOption)
			throws DaoException {
		CmtIrtCommentList cmtIrtCommentList = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService()
				.getReplyMeCommentList(CMT_IRT_BIZ_TYPE, maxId, size, false);
		return ObjectExtProxy.extendCommentList(cmtIrtCommentList, microblogExtOption);
	}

	// 举报
	public CmtIrtReportComment reportComment(CmtIrtPostReportComment reportInfo) throws DaoException {
		// The report result is returned as the service gives it, without any extension.
		CmtIrtReportComment reportComment = CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().reportComment(reportInfo);
		return reportComment;
	}

}
