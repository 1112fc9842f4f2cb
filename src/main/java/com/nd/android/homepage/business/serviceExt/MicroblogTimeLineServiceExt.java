/*
 * Fetches four microblog timelines from the weibo timeline service: the square, one user's posts,
 * posts of followed users, and posts under a topic tag. Each raw MicroblogDetailList is turned
 * into a MicroblogInfoExtList through ObjectExtProxy.extendMicroblogInfoList, using the caller's
 * MicroblogExtOption. Paging arguments are forwarded unchanged, every call passes false as the
 * service's final flag, and any DaoException reaches the caller.
 */
package com.nd.android.homepage.business.serviceExt;

import com.nd.android.homepage.bean.MicroblogInfoExtList;
import com.nd.android.weibo.bean.microblog.MicroblogDetailList;
import com.nd.android.weibo.service.MicroblogServiceFactory;
import com.nd.smartcan.frame.exception.DaoException;

public class MicroblogTimeLineServiceExt {

    /**
     * SinceId and count go unchanged to the square list query.
     */
    public MicroblogInfoExtList getSquareList(long SinceId, int count,  ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {

        MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService().getSquareMicroblogList(SinceId, count, false);
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
        return microblogInfoExtList;
    }

    /**
     * microblogUid selects whose posts are listed; maxId and count page the result.
     */
    public MicroblogInfoExtList getUserMicroBlogList(long microblogUid, long maxId, int count,
                                                     ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {


        MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService()
                .getUserMicroblogList(microblogUid, maxId, count, false);
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
        return microblogInfoExtList;
    }


    /**
     * Lists posts of the users the current account follows, paged by maxId and count.
     */
    public MicroblogInfoExtList getFollowUserMicroBlogList(long maxId, int count, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {

        MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService()
                .getFollowUserMicroblogList(maxId, count, false);
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
        return microblogInfoExtList;
    }

    /**
     * mTagName selects the topic; paging works as in the other timeline methods.
     */
    public MicroblogInfoExtList getTopicMicroBlogList(String mTagName, long maxId, int count, ObjectExtProxy.MicroblogExtOption microblogExtOption) throws DaoException {

        MicroblogDetailList microblogDetailList = MicroblogServiceFactory.INSTANCE.getMicroblogTimeLineService()
                .getTopicMicroblogList(mTagName, maxId, count, false);
        MicroblogInfoExtList microblogInfoExtList = ObjectExtProxy.extendMicroblogInfoList(microblogDetailList, microblogExtOption);
        return microblogInfoExtList;
    }


}
