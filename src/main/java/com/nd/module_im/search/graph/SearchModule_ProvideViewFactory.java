/*
 * Dagger factory that supplies ISearchPresenter.View by delegating to the SearchModule instance it
 * was created with.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.presenter.ISearchPresenter;

import dagger.internal.Factory;

/**
 * Calls SearchModule.provideView() on every get(); nothing is cached.
 */
public final class SearchModule_ProvideViewFactory implements Factory<ISearchPresenter.View> {
  private final SearchModule module;

  public SearchModule_ProvideViewFactory(SearchModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ISearchPresenter.View get() {
    ISearchPresenter.View provided = module.provideView();
    // A null from provideView is turned into a NullPointerException here, so get never hands null
    // to whoever injects the view.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchPresenter.View> create(SearchModule module) {
    return new SearchModule_ProvideViewFactory(module);
  }
}
