/*
 * Sets the @Inject field of SearchGroupsByKeyWordsFragment: the supertype injector runs, then
 * mPresenter is filled from the provider. create is the factory, and both constructor parts are
 * checked non-null by asserts only, which the VM skips unless assertions are enabled.
 */
package com.nd.module_im.group.fragment;

import android.support.v4.app.Fragment;

import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the superclass members first, then sets mPresenter from the provider; each call reads a
 * fresh value.
 */
public final class SearchGroupsByKeyWordsFragment_MembersInjector implements MembersInjector<SearchGroupsByKeyWordsFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<ISearchGroupsPresenter> mPresenterProvider;

  public SearchGroupsByKeyWordsFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<ISearchGroupsPresenter> mPresenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(SearchGroupsByKeyWordsFragment instance) {
    if (instance == null) {
      // A null instance fails at once with a clear message instead of deeper in the supertype
      // injector.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The support Fragment's members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // The field is written directly, so it cannot be private in the fragment.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static MembersInjector<SearchGroupsByKeyWordsFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<ISearchGroupsPresenter> mPresenterProvider) {
    return new SearchGroupsByKeyWordsFragment_MembersInjector(supertypeInjector, mPresenterProvider);
  }
}
