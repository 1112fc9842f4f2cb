/*
 * Fills the @Inject fields of DiscussionDetailFragment for Dagger. The supertype injector runs
 * first, then mPresenter is set from its provider.
 */
package com.nd.module_im.group.fragment;

import android.app.Fragment;

import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the superclass members first, then sets mPresenter from the provider; each call reads a
 * fresh value.
 */
public final class DiscussionDetailFragment_MembersInjector implements MembersInjector<DiscussionDetailFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<IDiscussionDetailPresenter> mPresenterProvider;

  public DiscussionDetailFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<IDiscussionDetailPresenter> mPresenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(DiscussionDetailFragment instance) {
    // A null fragment is rejected before any injection starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Writes the field directly, which works only because mPresenter is not private and this class
    // shares its package.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static MembersInjector<DiscussionDetailFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<IDiscussionDetailPresenter> mPresenterProvider) {
    return new DiscussionDetailFragment_MembersInjector(supertypeInjector, mPresenterProvider);
  }
}
