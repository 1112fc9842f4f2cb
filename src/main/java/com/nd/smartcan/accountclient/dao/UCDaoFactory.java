package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * Dao工厂
 */
public final class UCDaoFactory {
    private final static String TAG = "UCDaoFactory";
    /**
     * 单例实例
     */
    private static UCDaoFactory mInstance = null;
    /**
     * 是否使用本地源,默认不使用
     */
    private boolean mIsLocal = false;
    /**
     * 是否使用同步模式
     */
    private boolean mSynchronized = true;


    /**
     * 取实例
     *
     * @return
     */
    public static UCDaoFactory getInstance() {
        // The check and assignment are not synchronized, so two threads calling this at the same
        // time may each build an instance.
        if (mInstance == null) {
            mInstance = new UCDaoFactory();
        }
        return mInstance;
    }

    private UCDaoFactory() {
    }

    /**
     * 设置是否引用本地源
     *
     * @param isLocal 是否来引用本地源
     * @return
     */
    public UCDaoFactory withLocal(boolean isLocal) {
        this.mIsLocal = isLocal;
        return this;
    }

    /**
     * 是否使用同步模式
     *
     * @param value
     * @return
     */
    public UCDaoFactory withSynchronized(boolean value) {
        Logger.d(TAG, "withSynchronized = " + value);
        this.mSynchronized = value;
        return this;
    }


    /**
     * 创建 Organization Dao，内部缓存策略根据isLocal和isSynchronized来进行判断
     *
     * @return
     */
    public OrganizationDao newOrganizationDao() {
        // The increment DAO is chosen only when both the local flag and sync mode are on; local
        // with sync off still gets the plain cache DAO.
        return newOrganizationDao(mIsLocal && mSynchronized);
    }

    /**
     * 创建 Organization Dao
     *
     * @param isLocal 是否来自本地源
     * @return
     */
    public OrganizationDao newOrganizationDao(boolean isLocal) {
        // Passing true picks the increment variant whatever the factory flags say.
        return isLocal ? new OrganizationIncrementCacheDao() : new OrganizationCacheDao();
    }

    /**
     * 是否真正的启用同步模型
     *
     * @return
     */
    public boolean isSynchronized() {
        return mSynchronized;
    }

    /**
     * 是否启用离线模式
     * @return true: 离线启用    false: 在线启用
     */
    public boolean isLocal() {
        Logger.d(TAG, "isLocal=" + mIsLocal);
        return mIsLocal;
    }

    /**
     * 创建 OrgNode Dao，内部缓存策略根据isLocal和isSynchronized来进行判断
     *
     * @return
     */
    public OrgNodeDao newOrgNodeDao() {
        // Same rule as the organization DAO: both flags must be true to get the increment variant.
        return newOrgNodeDao(mIsLocal && mSynchronized);
    }

    /**
     * 创建 OrgNode Dao
     *
     * @param isLocal 是否来自本地源
     * @return
     */
    public OrgNodeDao newOrgNodeDao(boolean isLocal) {
        return isLocal ? new OrgNodeIncrementCacheDao() : new OrgNodeCacheDao();
    }

    /**
     * 创建 User Dao
     *
     * @return
     */
    public UserDao newUserDao() {
        // Same rule as the other factories: both flags must be true to get the increment variant.
        return newUserDao(mIsLocal && mSynchronized);
    }

    /**
     * 创建 User Dao
     *
     * @param isLocal 是否来自本地源
     * @return
     */
    public UserDao newUserDao(boolean isLocal) {
        return isLocal ? new UserIncrementCacheDao() : new UserCacheDao();
    }
}
