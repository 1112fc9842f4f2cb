/*
 * Fills the pContext field of a DiscussionDetailModule from a Context provider. create() wraps the
 * provider, and every injectMembers call asks the provider for a Context again.
 */
package com.nd.module_im.group.dagger;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscussionDetailModule_MembersInjector implements MembersInjector<DiscussionDetailModule> {
  private final Provider<Context> pContextProvider;

  public DiscussionDetailModule_MembersInjector(Provider<Context> pContextProvider) {  
    assert pContextProvider != null;
    this.pContextProvider = pContextProvider;
  }

  @Override
  public void injectMembers(DiscussionDetailModule instance) {  
    // A null module is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pContext = pContextProvider.get();
  }

  public static MembersInjector<DiscussionDetailModule> create(Provider<Context> pContextProvider) {  
    return new DiscussionDetailModule_MembersInjector(pContextProvider);
  }
}
