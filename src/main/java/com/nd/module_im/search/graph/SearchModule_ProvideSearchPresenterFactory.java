/*
 * Turns SearchModule.provideSearchPresenter into a provider. Each get first resolves the view from
 * the supplied view provider, passes it to the module, and refuses a null presenter.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.presenter.ISearchPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchPresenterFactory implements Factory<ISearchPresenter> {
  private final SearchModule module;
  private final Provider<ISearchPresenter.View> pViewProvider;

  public SearchModule_ProvideSearchPresenterFactory(
      SearchModule module,
      Provider<ISearchPresenter.View> pViewProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise null arguments are
    // stored and fail later in get.
    assert module != null;
    this.module = module;
    assert pViewProvider != null;
    this.pViewProvider = pViewProvider;
  }

  @Override
  public ISearchPresenter get() {
    // The view is fetched anew on every call, so each presenter receives whatever the view
    // provider returns at that moment.
    ISearchPresenter provided = module.provideSearchPresenter(pViewProvider.get());
    // A null result becomes a NullPointerException here instead of reaching the injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchPresenter> create(
      SearchModule module,
      Provider<ISearchPresenter.View> pViewProvider) {
    return new SearchModule_ProvideSearchPresenterFactory(module, pViewProvider);
  }
}
