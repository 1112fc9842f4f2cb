/*
 * Publishes, reposts, deletes and queries microblogs through the microblog service. Publishing
 * uploads each image first and builds a comma-joined uri list plus an addition JSON. That JSON
 * maps each uri to its file extension and also holds an imageSize map from uri to width and
 * height. A failed upload makes the method return null before anything is published. A repost can
 * also create a comment through the comment service. Single results are extended with isSingle and
 * isAsyncGetCountInfo set, while list queries take the caller's option or a default one.
 */
package com.nd.android.weiboui.business.serviceExt;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogGlanceInfo;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.bean.microblog.MicroblogTopicList;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.android.weiboui.business.ObjectExtProxy.MicroblogExtOption;
import com.nd.android.weiboui.business.com.MicroblogUploadCom;
import com.nd.android.homepage.utils.common.FileUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroblogServiceExt {

	// 根据ID，删除一条微博信息（删）
	public MicroblogInfoExt deleteMicroblog(String id) throws DaoException {
		MicroblogServiceFactory.INSTANCE.getMicroblogService().deleteMicroblog(id);
		return new MicroblogInfoExt(); // 返回空对象，表示删除成功
	}

	// 发送新的微博
	public MicroblogInfoExt createSquareMicroblog(String micro,
			ArrayList<String> mImgPaths) throws DaoException {
		MicroblogPublishInfo pushInfo = new MicroblogPublishInfo();
		pushInfo.setContent(micro);
		// The category is text even when images are attached.
		pushInfo.setCategory("text");
		JSONObject addition = new JSONObject();
		// With no images, no image list or addition is set and only the text is published.
		if (mImgPaths != null && mImgPaths.size() != 0) {
			StringBuilder imgSpace = new StringBuilder();
			int i=0;
			JSONObject imgInfo = new JSONObject();
			for (String path : mImgPaths) {
				// 上传图片
				MicroblogUploadCom upload = new MicroblogUploadCom();
				// The code reads index 0 as the uri and indexes 1 and 2 as the width and height.
				String[] uploadResults = upload.uploadImage(path);
				 
				// Returning null here publishes nothing, and uploads already finished earlier in
				// this loop are not undone.
				if (uploadResults == null) {
					return null;
				}
                String uri =uploadResults[0];
                if(TextUtils.isEmpty(uri)){
                	return null;
                }
				// A comma goes before every uri except the first, giving u1,u2,u3.
				if (i>0) {
					imgSpace.append(",");
				}
				imgSpace.append(uri);
				
				try {
					String ext = FileUtils.getFileExtensionName(path);
					// An empty or null extension is stored as an empty string, so every uploaded
					// uri has a key in addition.
					if(TextUtils.isEmpty(ext)){
						addition.put(uri,"");
					}else{
						addition.put(uri, ext);
					}
					JSONObject size = new JSONObject();
					size.put("width", Integer.valueOf(uploadResults[1]));
					size.put("height", Integer.valueOf(uploadResults[2]));
					imgInfo.put(uri, size);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i++;
			}
			pushInfo.setImageList(imgSpace.toString());
			try {
				// imageSize sits beside the uri keys in the same object, for example
				// {"u1":ext,"imageSize":{"u1":{"width":w,"height":h}}}.
				addition.put("imageSize", imgInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pushInfo.setAddition(addition.toString());
		}
		MicroblogInfo pushedTinfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().createSquareMicroblog(pushInfo); 
		MicroblogExtOption option = new MicroblogExtOption();
		// The returned post is extended as a single item with count information fetched
		// asynchronously.
		option.isSingle=true;
		option.isAsyncGetCountInfo = true;
		return ObjectExtProxy.extendMicroBlogInfo(pushedTinfo, option);
	}

	// 转发微博，isComment为true时同时发表评论
	public MicroblogInfoExt repostMicroblog(long ownerId, String microblogId, String content, boolean isComment)
			throws DaoException {
		MicroblogInfo microblogInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService()
				.repostMicroblog(microblogId, content);
		// A comment is posted only if the repost returned a result and isComment is true; the
		// repost text is reused as the comment text. Its business and object types match those
		// used by MicroblogCommentServiceExt.
		if (microblogInfo != null && isComment) {
			CmtIrtPostComment comment = new CmtIrtPostComment();
			comment.setContent(content);
			comment.setObjectUid(ownerId);
			comment.setObjectId(microblogId);
			comment.setBizType("MICROBLOG");
			comment.setObjectType("OBJECT");
			CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().createComment(comment);
		}
		MicroblogExtOption option = new MicroblogExtOption();
		option.isAsyncGetCountInfo = true;
		option.isSingle = true;
		// The comment created above is not part of the return value; only the repost is extended
		// and returned.
		return ObjectExtProxy.extendMicroBlogInfo(microblogInfo, option);
	}

	// 【查】获取微博详情
	public MicroblogInfoExt getMicroblogDetail(String microblogId, MicroblogExtOption microblogExtOption) throws DaoException {
		MicroblogInfo microblogInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogDetail(microblogId);
		return ObjectExtProxy.extendMicroBlogInfo(microblogInfo, microblogExtOption);
	}

	// 【查】获取@我的微博列表
	public MicroblogInfoExtList getAtMeMicroblogList(long maxId, int size,
			MicroblogExtOption microblogExtOption) throws DaoException {
		List<String> objectTypeList = new ArrayList<String>();
		objectTypeList.add("OBJECT"); //返回的数据区分评论、微博，此处设置为只拉取微博的数据。
		// @me posts come from the interaction service, filtered to the OBJECT type, with the flag
		// set to false.
		CmtIrtInterActionList cmtIrtInterActionList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().getAtMeObjectList("MICROBLOG", objectTypeList, maxId, size, false);
		return ObjectExtProxy.extendAtMeMicroblogList(cmtIrtInterActionList, microblogExtOption);
	}

	// 【查】获取微博的转发列表
	public MicroblogInfoExtList getMicroblogRepostList(String microblogId, long maxId, int size) throws DaoException {
		// The repost list passes true as the last flag and always extends with a fresh default
		// option.
		MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogRepostList(microblogId, maxId, size,
				true);
		return ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, new ObjectExtProxy.MicroblogExtOption());
	}

	// 【查】根据ID获取多条微博信息（查）
	public MicroblogInfoExtList getMicroblogList(List<String> microblogIdList,
			MicroblogExtOption microblogExtOption) throws DaoException {
		// Fetches every requested id in one service call and extends the list with the caller's
		// option.
		MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogDetailList(microblogIdList);
		return ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
	}
	
	// 【增】加某个话题的浏览次数
	public MicroblogGlanceInfo addTopicGlance(String microblogTopicId) throws DaoException {
		// The topic glance and hot-topic results are returned unchanged, with no extension.
		return MicroblogServiceFactory.INSTANCE.getMicroblogService().addMicroblogGlance(microblogTopicId);
	}

	// 【查】获取微博话题
	public MicroblogTopicList getHotTopicList(int page, int size, boolean isNeedCount) throws DaoException {
		return MicroblogServiceFactory.INSTANCE.getMicroblogService().getHotTopicList(page, size, isNeedCount);
	}

}
