/*
 * Supplies the search view for DaggerSearchGroupsComponent's presenter factory by calling the
 * module's view() on every get().
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import dagger.internal.Factory;

public final class SearchGroupsModule_ViewFactory implements Factory<ISearchGroupsPresenter.ISearchGroupsView> {
  private final SearchGroupsModule module;

  public SearchGroupsModule_ViewFactory(SearchGroupsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ISearchGroupsPresenter.ISearchGroupsView get() {  
    ISearchGroupsPresenter.ISearchGroupsView provided = module.view();
    // A null from view() becomes a NullPointerException here, so the presenter factory never
    // receives a null view.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ISearchGroupsPresenter.ISearchGroupsView> create(SearchGroupsModule module) {  
    return new SearchGroupsModule_ViewFactory(module);
  }
}
