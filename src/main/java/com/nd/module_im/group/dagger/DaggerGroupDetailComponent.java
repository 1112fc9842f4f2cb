/*
 * Wires a GroupDetailFragment to its presenter through Dagger. A caller gets a Builder from
 * builder(), sets a non-null GroupDetailModule and calls build(). Construction derives a presenter
 * provider from that module and gives it to a members injector. inject() delegates each fragment
 * to that injector, so the module is the single source of every presenter this component hands
 * out.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.fragment.GroupDetailFragment;
import com.nd.module_im.group.fragment.GroupDetailFragment_MembersInjector;
import com.nd.module_im.group.presenter.IGroupDetailPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerGroupDetailComponent implements GroupDetailComponent {
  private Provider<IGroupDetailPresenter> provideGroupDetailPresenterProvider;
  private MembersInjector<GroupDetailFragment> groupDetailFragmentMembersInjector;

  private DaggerGroupDetailComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideGroupDetailPresenterProvider = GroupDetailModule_ProvideGroupDetailPresenterFactory.create(builder.groupDetailModule);
    // Order matters: the injector is built around the presenter provider created on the line
    // above.
    this.groupDetailFragmentMembersInjector = GroupDetailFragment_MembersInjector.create(MembersInjectors.noOp(), provideGroupDetailPresenterProvider);
  }

  @Override
  public void inject(GroupDetailFragment fragment) {  
    groupDetailFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private GroupDetailModule groupDetailModule;
  
    private Builder() {  
    }
  
    public GroupDetailComponent build() {  
      // Without this check, initialize would create the presenter factory from a null module.
      if (groupDetailModule == null) {
        throw new IllegalStateException("groupDetailModule must be set");
       }
      return new DaggerGroupDetailComponent(this);
    }
  
    public Builder groupDetailModule(GroupDetailModule groupDetailModule) {  
      if (groupDetailModule == null) {
        throw new NullPointerException("groupDetailModule");
      }
      this.groupDetailModule = groupDetailModule;
      return this;
    }
  }
}
