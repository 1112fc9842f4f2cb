/*
 * Supplies the activity's dependencies: the view given to the constructor, and a new
 * SearchMorePresenterImpl built around whichever view is requested.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.presenter.ISearchMorePresenter;
import com.nd.module_im.search.presenter.impl.SearchMorePresenterImpl;

import dagger.Provides;

@dagger.Module
public class SearchMoreModule {

    private ISearchMorePresenter.View mView;

    public SearchMoreModule(ISearchMorePresenter.View pView) {
        mView = pView;
    }

    @Provides
    public ISearchMorePresenter provideSearchMorePresenter(ISearchMorePresenter.View pView) {
        return new SearchMorePresenterImpl(pView);
    }

    @Provides
    public ISearchMorePresenter.View provideView() {
        return mView;
    }
}
