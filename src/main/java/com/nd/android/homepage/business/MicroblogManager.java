/*
 * Holds one shared set of microblog service objects and serves as the logging sink for the REST
 * layer. Each getter creates its service on first use and then returns that same object, under the
 * enum's monitor, so callers across threads share one instance per service type. Loading the class
 * registers INSTANCE with LogHandler when either logging flag is true. LogHandler then calls the
 * d/e/i/w methods, which pass a level letter and the message on to OptimizeUtil.log.
 */
package com.nd.android.homepage.business;

import com.nd.android.homepage.business.serviceExt.MicroblogCommentServiceExt;
import com.nd.android.homepage.business.serviceExt.MicroblogFriendshipServiceExt;
import com.nd.android.homepage.business.serviceExt.MicroblogInteractionServiceExt;
import com.nd.android.homepage.business.serviceExt.MicroblogServiceExt;
import com.nd.android.homepage.business.serviceExt.MicroblogTimeLineServiceExt;
import com.nd.android.homepage.utils.homepage.OptimizeUtil;
import com.nd.android.weibo.service.impl.MicroblogUserService;
import com.nd.smartcan.core.restful.ILog;
import com.nd.smartcan.core.restful.LogHandler;

/**
 * 微博实现类
 *
 */
public enum MicroblogManager implements ILog {
    /**
     * The single enum constant is the process-wide instance that the getters and LogHandler
     * registration all use.
     */
    INSTANCE;
    public static final String TIME_TAG = "sdk_time";
    /**
     * These flags are read once, by the static block below, so changing them at runtime does not
     * register or unregister the logger.
     */
    public static boolean debug = true;
    public static boolean cacheLog = true;
    public static final int PAGE_SIZE = 20;

    static {
        // Enum constants are built before static blocks run, so INSTANCE is already non-null here;
        // with both flags true by default, registration happens as soon as the class loads.
        if (cacheLog || debug) {
            LogHandler.setIlog(INSTANCE);
        }
    }

    // 微博时间线Service
    private MicroblogTimeLineServiceExt mMBTimeLineService;
    // 微博Service
    private MicroblogServiceExt mMicroBlogService;
    // 微博朋友度Service
    private MicroblogFriendshipServiceExt mMicroblogFriendshipService;
    // 微博交互Service
    private MicroblogInteractionServiceExt mMicroblogInteractionService;
    // 微博评论Service
    private MicroblogCommentServiceExt mMicroblogCommentService;
    // 微博UserService
    private MicroblogUserService mMicroblogUserService;

    // 获取微博TimeLine的Service
    public synchronized MicroblogTimeLineServiceExt getMBTimeLineService() {
        // The synchronized getter ensures two threads cannot each create a service; every later
        // call returns the object made here.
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

    // 获取用户Service
    public synchronized MicroblogUserService getMicroBlogUserService() {
        if (mMicroblogUserService == null) {
            mMicroblogUserService = new MicroblogUserService();
        }
        return mMicroblogUserService;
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

    /**
     * Each of the four ILog methods forwards to OptimizeUtil.log with its level as a one-letter
     * string ("d", "e", "i", "w").
     */
    public void d(String eventName, String msg) {
        OptimizeUtil.log("d", eventName, msg);
    }

    public void e(String eventName, String msg) {
        OptimizeUtil.log("e", eventName, msg);

    }

    public void i(String eventName, String msg) {
        OptimizeUtil.log("i", eventName, msg);
    }

    public void w(String eventName, String msg) {
        OptimizeUtil.log("w", eventName, msg);
    }

}
