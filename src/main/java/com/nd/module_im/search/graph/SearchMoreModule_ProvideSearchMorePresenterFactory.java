/*
 * Turns SearchMoreModule.provideSearchMorePresenter into a provider. Each get asks the view
 * provider for the view, passes it to the module, and rejects a null result.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.presenter.ISearchMorePresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchMoreModule_ProvideSearchMorePresenterFactory implements Factory<ISearchMorePresenter> {
  private final SearchMoreModule module;
  private final Provider<ISearchMorePresenter.View> pViewProvider;

  public SearchMoreModule_ProvideSearchMorePresenterFactory(
      SearchMoreModule module,
      Provider<ISearchMorePresenter.View> pViewProvider) {
    // Checked only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert pViewProvider != null;
    this.pViewProvider = pViewProvider;
  }

  @Override
  public ISearchMorePresenter get() {
    // The view is resolved at call time, not at construction, so the view provider may change what
    // it returns between calls.
    ISearchMorePresenter provided = module.provideSearchMorePresenter(pViewProvider.get());
    // Converts a null presenter into an immediate NullPointerException instead of injecting null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchMorePresenter> create(
      SearchMoreModule module,
      Provider<ISearchMorePresenter.View> pViewProvider) {
    return new SearchMoreModule_ProvideSearchMorePresenterFactory(module, pViewProvider);
  }
}
