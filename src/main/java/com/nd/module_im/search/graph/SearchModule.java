/*
 * Supplies the search fragment's dependencies. These are the view passed to the constructor, a new
 * SearchPresenterImpl built around a given view, and the application context stored in
 * IMGlobalVariable.
 */
package com.nd.module_im.search.graph;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.search.presenter.ISearchPresenter;
import com.nd.module_im.search.presenter.impl.SearchPresenterImpl;

import dagger.Provides;

@dagger.Module
public class SearchModule {
    private ISearchPresenter.View mView;

    public SearchModule(ISearchPresenter.View pView) {
        mView = pView;
    }

    @Provides
    public ISearchPresenter provideSearchPresenter(ISearchPresenter.View pView) {
        return new SearchPresenterImpl(pView);
    }

    @Provides
    public ISearchPresenter.View provideView() {
        return mView;
    }

    @Provides
    public Context provideContext() {
        return IMGlobalVariable.applicationContext;
    }
}
