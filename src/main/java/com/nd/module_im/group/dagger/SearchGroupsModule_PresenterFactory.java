/*
 * Builds the search presenter on each get(): it fetches the view from its provider, passes it to
 * the module's presenter method and rejects a null result.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls SearchGroupsModule.presenter() on every get(); nothing is cached.
 */
public final class SearchGroupsModule_PresenterFactory implements Factory<ISearchGroupsPresenter> {
  private final SearchGroupsModule module;
  private final Provider<ISearchGroupsPresenter.ISearchGroupsView> pViewProvider;

  public SearchGroupsModule_PresenterFactory(SearchGroupsModule module,
      Provider<ISearchGroupsPresenter.ISearchGroupsView> pViewProvider) {
    // Checked only when assertions are enabled; otherwise a null argument fails at the first
    // get().
    assert module != null;
    this.module = module;
    assert pViewProvider != null;
    this.pViewProvider = pViewProvider;
  }

  @Override
  public ISearchGroupsPresenter get() {
    // The view is obtained from the provider before the module runs, because the presenter is
    // built around it.
    ISearchGroupsPresenter provided = module.presenter(pViewProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchGroupsPresenter> create(SearchGroupsModule module,
      Provider<ISearchGroupsPresenter.ISearchGroupsView> pViewProvider) {
    return new SearchGroupsModule_PresenterFactory(module, pViewProvider);
  }
}
