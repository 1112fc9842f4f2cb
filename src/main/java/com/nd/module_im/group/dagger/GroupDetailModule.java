/*
 * Supplies the group detail presenter, wiring it to the view given at construction and to the
 * context from IMGlobalVariable.
 */
package com.nd.module_im.group.dagger;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.group.presenter.IGroupDetailPresenter;
import com.nd.module_im.group.presenter.impl.GroupDetailPresenter;

import javax.inject.Inject;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the group detail view passed in at construction and builds its presenter.
 */
@Module
public class GroupDetailModule {
    @Inject
    Context pContext;

    private final IGroupDetailPresenter.GroupDetailView mView;

    public GroupDetailModule(IGroupDetailPresenter.GroupDetailView pView) {
        mView = pView;
        // Read once, when the module is built, and shared by every presenter it creates.
        pContext = IMGlobalVariable.getContext();
    }

    /**
     * Builds a new presenter on each call.
     */
    @Provides
    IGroupDetailPresenter provideGroupDetailPresenter() {
        return new GroupDetailPresenter(mView, pContext);
    }
}
