/*
 * Supplies the discussion detail presenter, wiring it to the view given at construction and to the
 * context from IMGlobalVariable.
 */
package com.nd.module_im.group.dagger;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;
import com.nd.module_im.group.presenter.impl.DiscussionDetailPresenter;

import javax.inject.Inject;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the discussion detail view passed in at construction and builds its presenter.
 */
@Module
public class DiscussionDetailModule {
    @Inject
    Context pContext;

    private final IDiscussionDetailPresenter.DiscussionDetailView mView;

    public DiscussionDetailModule(IDiscussionDetailPresenter.DiscussionDetailView pView) {
        mView = pView;
        // The context is read once, when the module is built, and shared by every presenter it
        // creates.
        pContext = IMGlobalVariable.getContext();
    }

    @Provides
    IDiscussionDetailPresenter provideIDiscussionDetailPresenter() {
        return new DiscussionDetailPresenter(mView, pContext);
    }
}
