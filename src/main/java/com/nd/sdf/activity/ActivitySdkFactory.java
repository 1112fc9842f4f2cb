/*
 * Process-wide singleton that hands out the activity module's service objects and keeps a small
 * in-memory user cache. Each service getter creates its implementation on the first call and
 * returns that same object afterwards. getUserById answers from the cache when it can. On a miss
 * it returns null at once, fetches the user through UCManager on a new thread, caches it with
 * addUserHashMap and posts it on the default EventBus, so callers must listen for User events to
 * get late results.
 */
package com.nd.sdf.activity;

import com.nd.sdf.activity.service.activity.IActActivityService;
import com.nd.sdf.activity.service.activity.impl.ActActivityService;
import com.nd.sdf.activity.service.apply.IActApplyService;
import com.nd.sdf.activity.service.apply.impl.ActApplyService;
import com.nd.sdf.activity.service.area.IActAreaService;
import com.nd.sdf.activity.service.area.impl.ActAreaService;
import com.nd.sdf.activity.service.comment.IActCommentService;
import com.nd.sdf.activity.service.comment.impl.ActCommentService;
import com.nd.sdf.activity.service.image.IActImageService;
import com.nd.sdf.activity.service.image.impl.ActImageService;
import com.nd.sdf.activity.service.interactions.IActInteractionsService;
import com.nd.sdf.activity.service.interactions.impl.ActInteractionsService;
import com.nd.sdf.activity.service.invitations.IActInvitationsService;
import com.nd.sdf.activity.service.invitations.impl.ActInvitationsService;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public final class ActivitySdkFactory {

    private IActActivityService mIActActivityService;
    private IActApplyService mIActApplyService;
    private IActInvitationsService mIActInvitationsService;
    private IActInteractionsService mIActInteractionsService;
    private IActCommentService mActCommentService;
    private IActAreaService mIAreaService;
    private IActImageService mIActImageService;


    /**
     * Created lazily on the first addUserHashMap call, so it stays null until a user has been
     * cached.
     */
    private HashMap<String, User> userHashMap;

    /**
     * 使用sdk单例模式，保证线程安全
     */
    private static class SingletonHolder {
        private static final ActivitySdkFactory INSTANCE = new ActivitySdkFactory();
    }

    /**
     * 获取工厂实例化对象
     */
    public static ActivitySdkFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 缓存用户信息
     */
    public synchronized void addUserHashMap(String userId, User user) {
        if (null == userHashMap) {
            userHashMap = new HashMap<String, User>();
        }
        userHashMap.put(userId, user);
    }

    /**
     * 获取用户信息
     * 未缓存时返回null，并在后台线程获取后通过EventBus发送
     */
    public synchronized User getUserById(final String userId) {
        User userModule = null;
        // containsKey decides a hit, so an id mapped to null still counts as cached and returns
        // null without starting another fetch.
        if (userHashMap != null && userHashMap.containsKey(userId)) {
            userModule = userHashMap.get(userId);
        } else {
            // Every call that misses starts its own thread, so asking for the same uncached id
            // twice before the first fetch finishes fetches it twice.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The id is parsed as a decimal int for UCManager, so the id string must
                        // be numeric; the user is cached before it is posted, so a subscriber that
                        // calls getUserById again finds it in the cache.
                        User user = UCManager.getInstance().getUserById(Integer.parseInt(userId), null);
                        ActivitySdkFactory.getInstance().addUserHashMap(userId, user);
                        EventBus.getDefault().post(user);
                    } catch (DaoException e) {
                        // On a DaoException nothing is cached or posted, so the next call for this
                        // id starts a new fetch.
                        e.printStackTrace();
                    }
                }
            }).start();
            return userModule;
        }

        return userModule;
    }

    /**
     * 获取活动参与评论接口
     */
    public IActCommentService getActCommentService() {
        // Like the getters below, the service is built on first use, and later calls return the
        // same instance.
        if (null == mActCommentService) {
            mActCommentService = new ActCommentService();
        }
        return mActCommentService;
    }

    /**
     * 获取活动接口
     */
    public IActActivityService getActActivityService() {
        if (mIActActivityService == null) {
            mIActActivityService = new ActActivityService();
        }
        return mIActActivityService;
    }

    /**
     * 获取报名接口
     */
    public IActApplyService getIActApplyService() {
        if (mIActApplyService == null) {
            mIActApplyService = new ActApplyService();
        }
        return mIActApplyService;
    }

    public IActInvitationsService getActInvitationsService() {
        if (mIActInvitationsService == null) {
            mIActInvitationsService = new ActInvitationsService();
        }
        return mIActInvitationsService;
    }

    public IActInteractionsService getActInteractionsService() {
        if (mIActInteractionsService == null) {
            mIActInteractionsService = new ActInteractionsService();
        }
        return mIActInteractionsService;
    }

    /**
     * 获取地区SDK接口实现类
     */
    public IActAreaService getAreaService() {
        if (null == mIAreaService) {
            mIAreaService = new ActAreaService();
        }
        return mIAreaService;
    }

    /**
     * 活动图片相关
     */
    public IActImageService getActImageService() {
        if (null == mIActImageService) {
            mIActImageService = new ActImageService();
        }
        return mIActImageService;
    }

}
