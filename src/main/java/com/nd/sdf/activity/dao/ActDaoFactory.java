/*
 * Singleton that hands out one HTTP DAO per service area: comments, interactions, activities,
 * invitations, applications, areas and images. Each getter creates its concrete implementation on
 * the first call and returns that same object on later calls, so all callers share one DAO per
 * type. Callers depend only on the interfaces, so the implementation class can be changed in this
 * file alone.
 */
package com.nd.sdf.activity.dao;

import com.nd.sdf.activity.dao.http.activities.IActActivityHttpDao;
import com.nd.sdf.activity.dao.http.activities.impl.ActActivityHttpDao;
import com.nd.sdf.activity.dao.http.apply.IActApplyHttpDao;
import com.nd.sdf.activity.dao.http.apply.impl.ActApplyHttpDao;
import com.nd.sdf.activity.dao.http.area.IActAreaHttpDao;
import com.nd.sdf.activity.dao.http.area.impl.ActAreaHttpDao;
import com.nd.sdf.activity.dao.http.comments.IActCommentHttpDao;
import com.nd.sdf.activity.dao.http.comments.impl.ActCommentHttpDao;
import com.nd.sdf.activity.dao.http.images.IActImagesHttpDao;
import com.nd.sdf.activity.dao.http.images.impl.ActImagesHttpDao;
import com.nd.sdf.activity.dao.http.interactions.IActInteractionsHttpDao;
import com.nd.sdf.activity.dao.http.interactions.impl.ActInteractionsHttpDao;
import com.nd.sdf.activity.dao.http.invitations.IActInvitationsHttpDao;
import com.nd.sdf.activity.dao.http.invitations.impl.ActInvitationsHttpDao;

public final class ActDaoFactory {

    /**
     * Each DAO field stays null until its getter is first called.
     */
    private IActCommentHttpDao mActCommonetDao;

    private IActInteractionsHttpDao mIActInteractionsHttpDao;
    private IActActivityHttpDao mIActActivityHttpDao;

    private IActInvitationsHttpDao mIActInvitationsHttpDao;
    private IActApplyHttpDao mIActApplyHttpDao;
    private IActAreaHttpDao mIAreaHttpDao;
    private IActImagesHttpDao mIActImageHttpDao;

    /**
     * 获取单例
     *
     * @return
     */
    public static ActDaoFactory getInstance() {
        // The instance is built when the holder class first loads, which happens on this call.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ActDaoFactory INSTANCE = new ActDaoFactory();
    }

    /**
     * Every getter follows this pattern: create the implementation if the field is null, then
     * return the cached object.
     */
    public IActCommentHttpDao getActCommentDao() {
        if (mActCommonetDao == null) {
            mActCommonetDao = new ActCommentHttpDao();
        }
        return mActCommonetDao;
    }

    public IActInteractionsHttpDao getActInteractionsHttpDao() {
        if (mIActInteractionsHttpDao == null) {
            mIActInteractionsHttpDao = new ActInteractionsHttpDao();
        }
        return mIActInteractionsHttpDao;
    }


    public IActActivityHttpDao getActActivityHttpDao() {
        if (mIActActivityHttpDao == null) {
            mIActActivityHttpDao = new ActActivityHttpDao();
        }
        return mIActActivityHttpDao;
    }

    public IActInvitationsHttpDao getActInvitationsHttpDao() {
        if (mIActInvitationsHttpDao == null) {
            mIActInvitationsHttpDao = new ActInvitationsHttpDao();
        }
        return mIActInvitationsHttpDao;
    }

    public IActApplyHttpDao getActApplyHttpDao() {
        if (mIActApplyHttpDao == null) {
            mIActApplyHttpDao = new ActApplyHttpDao();
        }
        return mIActApplyHttpDao;
    }

    public IActAreaHttpDao getAreaHttpDao() {
        if (mIAreaHttpDao == null) {
            mIAreaHttpDao = new ActAreaHttpDao();
        }
        return mIAreaHttpDao;
    }


    public IActImagesHttpDao getActImagesHttpDao() {
        if (mIActImageHttpDao == null) {
            mIActImageHttpDao = new ActImagesHttpDao();
        }
        return mIActImageHttpDao;
    }
}
