/*
 * Fills the injected field of GroupDetailFragment for Dagger: the superclass injector runs first,
 * then mPresenter is set from the provider. Instances come from create, and the constructor takes
 * both parts as non-null, which is checked only by asserts.
 */
package com.nd.module_im.group.fragment;

import android.app.Fragment;

import com.nd.module_im.group.presenter.IGroupDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the superclass members first, then sets mPresenter from the provider; each call reads a
 * fresh value.
 */
public final class GroupDetailFragment_MembersInjector implements MembersInjector<GroupDetailFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<IGroupDetailPresenter> mPresenterProvider;

  public GroupDetailFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector, Provider<IGroupDetailPresenter> mPresenterProvider) {
    // Asserts run only when they are enabled on the VM, so otherwise a null argument fails only at
    // the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(GroupDetailFragment instance) {
    if (instance == null) {
      // A null instance fails here with a clear message instead of inside the supertype injector.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are set before this class's own field.
    supertypeInjector.injectMembers(instance);
    // This direct write needs mPresenter to be visible from this package.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static MembersInjector<GroupDetailFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<IGroupDetailPresenter> mPresenterProvider) {
    return new GroupDetailFragment_MembersInjector(supertypeInjector, mPresenterProvider);
  }
}
