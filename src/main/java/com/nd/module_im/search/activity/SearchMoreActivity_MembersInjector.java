/*
 * Dagger injector for SearchMoreActivity, built through create from the BaseHeaderActivity
 * injector and a presenter provider. Both are kept for the injector's lifetime and used again on
 * every injectMembers call.
 */
package com.nd.module_im.search.activity;

import com.nd.commonResource.activity.BaseHeaderActivity;

import com.nd.module_im.search.presenter.ISearchMorePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the superclass members first, then sets mPresenter from the provider; each call reads a
 * fresh value.
 */
public final class SearchMoreActivity_MembersInjector implements MembersInjector<SearchMoreActivity> {
  private final MembersInjector<BaseHeaderActivity> supertypeInjector;
  private final Provider<ISearchMorePresenter> mPresenterProvider;

  public SearchMoreActivity_MembersInjector(MembersInjector<BaseHeaderActivity> supertypeInjector, Provider<ISearchMorePresenter> mPresenterProvider) {
    // These asserts run only when assertions are enabled; without them a null argument is stored
    // and fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(SearchMoreActivity instance) {
    // Fails with a clear message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Whether get returns a new presenter or a shared one depends on how the provider is bound.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static factory with no logic of its own beyond calling the constructor.
   */
  public static MembersInjector<SearchMoreActivity> create(MembersInjector<BaseHeaderActivity> supertypeInjector, Provider<ISearchMorePresenter> mPresenterProvider) {
    return new SearchMoreActivity_MembersInjector(supertypeInjector, mPresenterProvider);
  }
}
