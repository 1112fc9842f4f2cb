/*
 * Dagger factory that supplies ISearchMorePresenter.View by delegating to the SearchMoreModule
 * instance given at creation.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.presenter.ISearchMorePresenter;

import dagger.internal.Factory;

/**
 * Calls SearchMoreModule.provideView() on every get(); nothing is cached.
 */
public final class SearchMoreModule_ProvideViewFactory implements Factory<ISearchMorePresenter.View> {
  private final SearchMoreModule module;

  public SearchMoreModule_ProvideViewFactory(SearchMoreModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ISearchMorePresenter.View get() {
    ISearchMorePresenter.View provided = module.provideView();
    // A null from provideView becomes a NullPointerException here, so a caller of get never
    // receives null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchMorePresenter.View> create(SearchMoreModule module) {
    return new SearchMoreModule_ProvideViewFactory(module);
  }
}
