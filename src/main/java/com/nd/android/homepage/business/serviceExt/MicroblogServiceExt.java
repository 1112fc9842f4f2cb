/*
 * Wraps the weibo microblog service and the comment/interaction service so that each call returns
 * homepage beans. A request goes to a factory-obtained service. The raw MicroblogInfo,
 * MicroblogDetailList or CmtIrtInterActionList it returns is then passed to ObjectExtProxy with a
 * MicroblogExtOption, which builds a MicroblogInfoExt or MicroblogInfoExtList. Publishing first
 * uploads each image through MicroblogUploadCom and packs the returned ids into the publish
 * request. The class has no fields, so calls share no state here, and any DaoException from the
 * services passes straight to the caller.
 */
package com.nd.android.homepage.business.serviceExt;

import android.text.TextUtils;

import com.nd.android.cmtirt.bean.interaction.CmtIrtInterActionList;
import com.nd.android.cmtirt.dao.comment.bean.CmtIrtPostComment;
import com.nd.android.cmtirt.service.CmtIrtServiceFactory;
import com.nd.android.homepage.bean.MicroblogInfoExt;
import com.nd.android.homepage.bean.MicroblogInfoExtList;
import com.nd.android.homepage.business.com.MicroblogUploadCom;
import com.nd.android.homepage.utils.common.FileUtils;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.bean.microblog.MicroblogGlanceInfo;
import com.nd.android.weibo.bean.microblog.MicroblogInfo;
import com.nd.android.weibo.dao.microblog.bean.MicroblogPublishInfo;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroblogServiceExt {

    /**
     * Deletes through the microblog service and returns a newly constructed MicroblogInfoExt with
     * nothing filled in; success is signalled only by the absence of a DaoException.
     */
    public MicroblogInfoExt deleteMicroblog(String microBlogId) throws DaoException {

        MicroblogServiceFactory.INSTANCE.getMicroblogService().deleteMicroblog(microBlogId);
        MicroblogInfoExt microblogInfoExt = new MicroblogInfoExt();
        return microblogInfoExt;

    }


    /**
     * Uploads each path in mImgPaths in order and then publishes. A null or empty list publishes
     * text only, leaving the image list and addition unset. If any upload yields an empty id, the
     * method returns null at once and nothing is published.
     */
    public MicroblogInfoExt createSquareMicroblog(String content, ArrayList<String> mImgPaths) throws DaoException {
        MicroblogPublishInfo micPublishInfo = new MicroblogPublishInfo();
        micPublishInfo.setContent(content);
        // The category stays "text" even when images are attached.
        micPublishInfo.setCategory("text");

        JSONObject otherJsonObj = new JSONObject();
        if (mImgPaths == null || mImgPaths.size() == 0) {

        } else {

            // For paths whose uploads return id1 and id2, the builder ends as "id1,id2" and the
            // JSON object maps id1 and id2 to each file's extension name, or to "" where none is
            // found.
            StringBuilder imgBuilder = new StringBuilder();
            int index = 0;
            for (String uploadImgPath : mImgPaths) {
                MicroblogUploadCom microblogUploadCom = new MicroblogUploadCom();
                String imgId = microblogUploadCom.uploadImage(uploadImgPath);
                if (!TextUtils.isEmpty(imgId)) {
                    // index counts the ids appended so far; a failed upload returns, so only the
                    // first id goes in without a leading comma.
                    if (index > 0) {
                        imgBuilder.append(",");
                    }
                    imgBuilder.append(imgId);

                    // A JSONException here is printed and skipped; the id stays in the image list
                    // but has no addition entry.
                    try {
                        //遍历图片附加信息
                        String extensionName = FileUtils.getFileExtensionName(uploadImgPath);
                        if (TextUtils.isEmpty(extensionName)) {
                            otherJsonObj.put(imgId, "");
                        } else {
                            otherJsonObj.put(imgId, extensionName);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    index++;
                } else {
                    return null;
                }
            }

            // Both strings are set only after every upload has returned an id.
            micPublishInfo.setImageList(imgBuilder.toString());
            micPublishInfo.setAddition(otherJsonObj.toString());

        }

        MicroblogInfo microblogInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().createSquareMicroblog(micPublishInfo);
        // The new post is extended as a single item, with its count info fetched asynchronously,
        // the same options repostMicroblog uses.
        ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
        microblogExtOption.isSingle = true;
        microblogExtOption.isAsyncGetCountInfo = true;
        MicroblogInfoExt microblogInfoExt = ObjectExtProxy.extendMicroBlogInfo(microblogInfo, microblogExtOption);
        return microblogInfoExt;
    }

    /**
     * Reposts tweetId with content. When comment is true and the repost returned a post, the same
     * content is also posted as a comment on the original, with microblogUid as the object's
     * owner. A DaoException from the comment call propagates after the repost has already been
     * made.
     */
    public MicroblogInfoExt repostMicroblog(long microblogUid, String tweetId, String content, boolean comment) throws DaoException {
        MicroblogInfo microblogInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().repostMicroblog(tweetId, content);

        if (microblogInfo != null) {
            //是否同时评论原博主
            if (comment) {
                //转发原博主微博 增加评论
                CmtIrtPostComment cmtIrtPostComment = new CmtIrtPostComment();
                cmtIrtPostComment.setContent(content);
                cmtIrtPostComment.setObjectUid(microblogUid);
                cmtIrtPostComment.setObjectId(tweetId);
                cmtIrtPostComment.setBizType("MICROBLOG");
                cmtIrtPostComment.setObjectType("OBJECT");
                CmtIrtServiceFactory.INSTANCE.getCmtIrtCommentService().createComment(cmtIrtPostComment);
            }
        }
        // The option is built here rather than taken from the caller, matching
        // createSquareMicroblog.
        ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
        microblogExtOption.isAsyncGetCountInfo = true;
        microblogExtOption.isSingle = true;
        MicroblogInfoExt microblogInfoExt = ObjectExtProxy.extendMicroBlogInfo(microblogInfo, microblogExtOption);
        return microblogInfoExt;
    }

    /**
     * The caller's option decides how the fetched detail is extended.
     */
    public MicroblogInfoExt getMicroblogDetail(String micBlogId, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
        MicroblogInfo microblogInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogDetail(micBlogId);
        MicroblogInfoExt microblogInfoExt = ObjectExtProxy.extendMicroBlogInfo(microblogInfo, microblogExtOption);
        return microblogInfoExt;
    }


    /**
     * Asks the interaction service for @-me items of business type MICROBLOG, restricted to object
     * type OBJECT and paged by sinceId and count, then builds the result with
     * extendAtMeMicroblogList.
     */
    public MicroblogInfoExtList getAtMeMicroblogList(long sinceId, int count, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
        List<String> objectTypeList = new ArrayList<>();
        objectTypeList.add("OBJECT");
        CmtIrtInterActionList commentList = CmtIrtServiceFactory.INSTANCE.getCmtIrtInterActionService().getAtMeObjectList("MICROBLOG",
                objectTypeList, sinceId, count, false);
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendAtMeMicroblogList(commentList, microblogExtOption);
        return microblogInfoExtList;
    }

    /**
     * Fetches reposts of dmId and extends them with a new MicroblogExtOption whose fields keep
     * their initial values; unlike the other list methods, this one takes no option from the
     * caller.
     */
    public MicroblogInfoExtList getMicroblogRepostList(String dmId, long sinceId, int count) throws DaoException {
        MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogRepostList(dmId, sinceId, count, true);

        ObjectExtProxy.MicroblogExtOption microblogExtOption = new ObjectExtProxy.MicroblogExtOption();
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
        return microblogInfoExtList;
    }

    /**
     * Fetches details for every id in idList in one call and extends them with the caller's
     * option.
     */
    public MicroblogInfoExtList getMicroblogList(List<String> idList, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {
        MicroblogDetailList microblogInfoExtList = MicroblogServiceFactory.INSTANCE.getMicroblogService().getMicroblogDetailList(idList);
        MicroblogInfoExtList microblogInfoExtList2 = ObjectExtProxy.extendMicroblogInfoList(microblogInfoExtList, microblogExtOption);
        return microblogInfoExtList2;
    }

    /**
     * Records a view of microblog mid and returns the service's glance info as is, without
     * extension.
     */
    public MicroblogGlanceInfo addTopicGlance(String mid) throws DaoException{

        MicroblogGlanceInfo bmicroblogGlanceInfo = MicroblogServiceFactory.INSTANCE.getMicroblogService().addMicroblogGlance(mid);
        return bmicroblogGlanceInfo;
    }
}
