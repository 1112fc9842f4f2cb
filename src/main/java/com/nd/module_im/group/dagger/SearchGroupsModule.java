/*
 * Provides the search view as its own binding, plus a presenter built from whatever view Dagger
 * supplies for that binding, which is the one passed in here.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.presenter.ISearchGroupsPresenter;
import com.nd.module_im.group.presenter.impl.SearchGroupsPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * Holds the keyword search view passed in at construction and supplies it to the presenter.
 */
@Module
public class SearchGroupsModule {
    private final ISearchGroupsPresenter.ISearchGroupsView mView;

    public SearchGroupsModule(ISearchGroupsPresenter.ISearchGroupsView pView) {
        mView = pView;
    }

    @Provides
    ISearchGroupsPresenter.ISearchGroupsView view() {
        return mView;
    }

    /**
     * Unlike the detail modules, no context is involved; each call builds a new presenter.
     */
    @Provides
    ISearchGroupsPresenter presenter(ISearchGroupsPresenter.ISearchGroupsView pView) {
        return new SearchGroupsPresenter(pView);
    }
}
