/*
 * Fills the pContext field of a GroupDetailModule from a Context provider. Each injectMembers call
 * fetches a Context from that provider, and create() is the only factory method.
 */
package com.nd.module_im.group.dagger;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailModule_MembersInjector implements MembersInjector<GroupDetailModule> {
  private final Provider<Context> pContextProvider;

  public GroupDetailModule_MembersInjector(Provider<Context> pContextProvider) {  
    assert pContextProvider != null;
    this.pContextProvider = pContextProvider;
  }

  @Override
  public void injectMembers(GroupDetailModule instance) {  
    // A null target fails before any Context is requested.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pContext = pContextProvider.get();
  }

  public static MembersInjector<GroupDetailModule> create(Provider<Context> pContextProvider) {  
    return new GroupDetailModule_MembersInjector(pContextProvider);
  }
}
