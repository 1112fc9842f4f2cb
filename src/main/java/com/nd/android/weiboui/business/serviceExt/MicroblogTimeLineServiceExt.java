package com.nd.android.weiboui.business.serviceExt;

import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.android.weiboui.bean.MicroblogInfoExtList;
import com.nd.android.weiboui.business.ObjectExtProxy;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 获取微博列表extend扩展
 */
public class MicroblogTimeLineServiceExt {

    /**
     * 获取微博广场微博列表
     *
     * @param sinceId     起始id
     * @param count       获取数量
     * @param extOption 要扩展的项
     * @return
     * @throws DaoException
     */
    public MicroblogInfoExtList getSquareList(long sinceId, int count, ObjectExtProxy.MicroblogExtOption extOption) throws DaoException {
        // The trailing false is passed to every timeline call in this class; the result is handed
        // unchanged to ObjectExtProxy, which builds the extended list from extOption.
        MicroblogDetailList microblogInfoList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService().getSquareMicroblogList(sinceId, count, false);
        MicroblogInfoExtList extList = ObjectExtProxy.extendMicroblogInfoList(microblogInfoList,extOption);
        return extList;
    }

    /**
     * 获取用户的微博列表
     *
     * @param uid         用户ID
     * @param sinceId     起始id
     * @param count       获取数量
     * @param extOption 要扩展的项
     * @return
     * @throws DaoException
     */
    public MicroblogInfoExtList getUserMicroBlogList(long uid, long sinceId, int count, ObjectExtProxy.MicroblogExtOption extOption) throws DaoException {
        // Same fetch-then-extend pattern as the square list, scoped to one user by uid.
        MicroblogDetailList microblogInfoList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService().getUserMicroblogList(uid, sinceId, count, false);
        MicroblogInfoExtList extList = ObjectExtProxy.extendMicroblogInfoList(microblogInfoList,extOption);
        return extList;
    }

    /**
     * 获取关注的用户的微博列表
     *
     * @param sinceId     起始id
     * @param count       获取数量
     * @param extOption 要扩展的项
     * @return
     * @throws DaoException
     */
    public MicroblogInfoExtList getFollowUserMicroBlogList(long sinceId, int count, ObjectExtProxy.MicroblogExtOption extOption) throws DaoException {
        // Fetches the timeline of users the current account follows; no uid is passed, so the
        // account comes from the service.
        MicroblogDetailList microblogInfoList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService().getFollowUserMicroblogList(sinceId, count, false);
        MicroblogInfoExtList extList = ObjectExtProxy.extendMicroblogInfoList(microblogInfoList,extOption);
        return extList;
    }


    /**
     * 通过话题名称获取话题列表
     *
     * @param topicName，话题名
     * @param sinceId           起始id
     * @param count             获取数量
     * @param extOption       要扩展的项
     * @return
     * @throws DaoException
     */
    public MicroblogInfoExtList getTopicMicroBlogList(String topicName, long sinceId, int count, ObjectExtProxy.MicroblogExtOption extOption) throws DaoException {
        // topicName is forwarded as given; this method does no empty or null check on it.
        MicroblogDetailList microblogInfoList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService().getTopicMicroblogList(topicName, sinceId, count, false);
        MicroblogInfoExtList extList = ObjectExtProxy.extendMicroblogInfoList(microblogInfoList,extOption);
        return extList;
    }

}
