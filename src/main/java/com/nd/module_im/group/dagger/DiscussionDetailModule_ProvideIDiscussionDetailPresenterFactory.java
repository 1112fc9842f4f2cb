/*
 * Dagger's provider for the discussion detail presenter: get() asks the module for a new presenter
 * and refuses a null one. create() is the static entry point used when wiring the component.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;

import dagger.internal.Factory;

/**
 * Calls DiscussionDetailModule.provideIDiscussionDetailPresenter() on every get(); nothing is cached.
 */
public final class DiscussionDetailModule_ProvideIDiscussionDetailPresenterFactory implements Factory<IDiscussionDetailPresenter> {
  private final DiscussionDetailModule module;

  public DiscussionDetailModule_ProvideIDiscussionDetailPresenterFactory(DiscussionDetailModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public IDiscussionDetailPresenter get() {
    IDiscussionDetailPresenter provided = module.provideIDiscussionDetailPresenter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<IDiscussionDetailPresenter> create(DiscussionDetailModule module) {
    return new DiscussionDetailModule_ProvideIDiscussionDetailPresenterFactory(module);
  }
}
