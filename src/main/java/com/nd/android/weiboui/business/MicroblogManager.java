/*
 * Holds one shared instance of each microblog extension service in the single enum constant
 * INSTANCE. Each getter creates its service on the first call and returns the same object
 * afterwards. All getters are synchronized on INSTANCE, so two threads asking at once still get
 * one object, and a call for one service waits while another getter runs. Nothing resets the
 * fields, so each instance lasts as long as the enum.
 */
package com.nd.android.weiboui.business;

import com.nd.android.weiboui.business.serviceExt.MicroblogCommentServiceExt;
import com.nd.android.weiboui.business.serviceExt.MicroblogFriendshipServiceExt;
import com.nd.android.weiboui.business.serviceExt.MicroblogInteractionServiceExt;
import com.nd.android.weiboui.business.serviceExt.MicroblogServiceExt;
import com.nd.android.weiboui.business.serviceExt.MicroblogTimeLineServiceExt;

/**
 * 微博业务入口：各扩展服务，每种一个，首次使用时创建
 */
public enum MicroblogManager {
    INSTANCE;

    /**
     * Null until the matching getter first runs; read these only through the getters, which do the
     * creation under the lock.
     */
    private MicroblogTimeLineServiceExt mMBTimeLineService;
    private MicroblogServiceExt mMicroBlogService;
    private MicroblogFriendshipServiceExt mMicroblogFriendshipService;
    private MicroblogInteractionServiceExt mMicroblogInteractionService;
    private MicroblogCommentServiceExt mMicroblogCommentService;

    // 获取微博TimeLine的Service
    public synchronized MicroblogTimeLineServiceExt getMBTimeLineService() {
        // The check and the creation happen under the same lock, so each service constructor runs
        // at most once.
        if (mMBTimeLineService == null) {
            mMBTimeLineService = new MicroblogTimeLineServiceExt();
        }
        return mMBTimeLineService;
    }

    // 获取微博Service
    public synchronized MicroblogServiceExt getMicroBlogService() {
        if (mMicroBlogService == null) {
            mMicroBlogService = new MicroblogServiceExt();
        }
        return mMicroBlogService;
    }

    // 获取微博朋友度Service
    public synchronized MicroblogFriendshipServiceExt getMicroblogFriendshipService() {
        if (mMicroblogFriendshipService == null) {
            mMicroblogFriendshipService = new MicroblogFriendshipServiceExt();
        }
        return mMicroblogFriendshipService;
    }

    // 获取微博交互Service
    public synchronized MicroblogInteractionServiceExt getMicroblogInteractionService() {
        if (mMicroblogInteractionService == null) {
            mMicroblogInteractionService = new MicroblogInteractionServiceExt();
        }
        return mMicroblogInteractionService;
    }

    // 获取微博评论Service
    public synchronized MicroblogCommentServiceExt getMicroblogCommentService() {
        if (mMicroblogCommentService == null) {
            mMicroblogCommentService = new MicroblogCommentServiceExt();
        }
        return mMicroblogCommentService;
    }
}
