/*
 * Dagger injector for SearchFragment, built through create from the support Fragment injector and
 * a presenter provider. Both are kept for the injector's lifetime and used on every injectMembers
 * call.
 */
package com.nd.module_im.search.fragment;

import android.support.v4.app.Fragment;

import com.nd.module_im.search.presenter.ISearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the superclass members first, then sets mPresenter from the provider; each call reads a
 * fresh value.
 */
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<ISearchPresenter> mPresenterProvider;

  public SearchFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<ISearchPresenter> mPresenterProvider) {
    // The asserts only run when assertions are enabled; otherwise a null argument is stored and
    // fails later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Rejects a null fragment before any injection starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Whether this is a new presenter or a shared one depends on the provider's binding.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static MembersInjector<SearchFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<ISearchPresenter> mPresenterProvider) {
    return new SearchFragment_MembersInjector(supertypeInjector, mPresenterProvider);
  }
}
