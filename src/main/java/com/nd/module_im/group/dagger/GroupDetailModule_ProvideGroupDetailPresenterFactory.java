/*
 * Dagger's provider for the group detail presenter: get() asks the module for a new presenter and
 * refuses a null one; create() wraps construction.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.presenter.IGroupDetailPresenter;

import dagger.internal.Factory;

/**
 * Calls GroupDetailModule.provideGroupDetailPresenter() on every get(); nothing is cached.
 */
public final class GroupDetailModule_ProvideGroupDetailPresenterFactory implements Factory<IGroupDetailPresenter> {
  private final GroupDetailModule module;

  public GroupDetailModule_ProvideGroupDetailPresenterFactory(GroupDetailModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public IGroupDetailPresenter get() {
    IGroupDetailPresenter provided = module.provideGroupDetailPresenter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<IGroupDetailPresenter> create(GroupDetailModule module) {
    return new GroupDetailModule_ProvideGroupDetailPresenterFactory(module);
  }
}
