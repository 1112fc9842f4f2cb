/*
 * An enum with a single constant, so the JVM builds the three services once, when the enum is
 * first used, and every caller gets the same instances. Each getter returns its field, with no
 * lazy step and no lock.
 */
package com.nd.android.cmtirt.service;

import com.nd.android.cmtirt.service.impl.CmtIrtCommentService;
import com.nd.android.cmtirt.service.impl.CmtIrtCounterService;
import com.nd.android.cmtirt.service.impl.CmtIrtInterActionService;

/**
 * The comment/interaction SDK's services, one of each per process.
 */
public enum CmtIrtServiceFactory {
    INSTANCE;

    /**
     * Built during enum initialization. If a constructor here threw, the first use would fail with
     * ExceptionInInitializerError and every later use would fail too.
     */
    private final ICmtIrtCommentService mCommentService = new CmtIrtCommentService();
    private final ICmtIrtCounterService mCounterService = new CmtIrtCounterService();
    private final ICmtIrtInterActionService mInterActionService = new CmtIrtInterActionService();

    public ICmtIrtCommentService getCmtIrtCommentService() {
        return mCommentService;
    }

    public ICmtIrtCounterService getCmtIrtCounterService() {
        return mCounterService;
    }

    public ICmtIrtInterActionService getCmtIrtInterActionService() {
        return mInterActionService;
    }
}
