/*
 * Wires a DiscussionDetailFragment to its presenter through Dagger. A caller gets a Builder from
 * builder(), sets a non-null DiscussionDetailModule and calls build(). The constructor then turns
 * the module into a presenter provider and wraps that provider in a members injector. inject()
 * hands each fragment to that injector. The module passed to the builder is the only state that
 * the builder and the component's providers share.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.fragment.DiscussionDetailFragment;
import com.nd.module_im.group.fragment.DiscussionDetailFragment_MembersInjector;
import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerDiscussionDetailComponent implements DiscussionDetailComponent {
  private Provider<IDiscussionDetailPresenter> provideIDiscussionDetailPresenterProvider;
  private MembersInjector<DiscussionDetailFragment> discussionDetailFragmentMembersInjector;

  private DaggerDiscussionDetailComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideIDiscussionDetailPresenterProvider = DiscussionDetailModule_ProvideIDiscussionDetailPresenterFactory.create(builder.discussionDetailModule);
    // The injector holds on to the presenter provider, so the provider must be created first;
    // reversing the two assignments would pass it a null provider.
    this.discussionDetailFragmentMembersInjector = DiscussionDetailFragment_MembersInjector.create(MembersInjectors.noOp(), provideIDiscussionDetailPresenterProvider);
  }

  @Override
  public void inject(DiscussionDetailFragment fragment) {  
    discussionDetailFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private DiscussionDetailModule discussionDetailModule;
  
    private Builder() {  
    }
  
    public DiscussionDetailComponent build() {  
      // initialize reads builder.discussionDetailModule to create the presenter factory, so
      // build() fails here instead of producing a component that cannot supply a presenter.
      if (discussionDetailModule == null) {
        throw new IllegalStateException("discussionDetailModule must be set");
       }
      return new DaggerDiscussionDetailComponent(this);
    }
  
    public Builder discussionDetailModule(DiscussionDetailModule discussionDetailModule) {  
      // A null module is rejected at the setter, so the failure points at the faulty call rather
      // than at build().
      if (discussionDetailModule == null) {
        throw new NullPointerException("discussionDetailModule");
      }
      this.discussionDetailModule = discussionDetailModule;
      return this;
    }
  }
}
