/*
 * Injects a presenter into a SearchGroupsByKeyWordsFragment using one SearchGroupsModule. Callers
 * must set that module on the Builder before build(). On construction the component makes a view
 * provider, then a presenter provider that depends on it, then a members injector around the
 * presenter provider. inject() passes each fragment through that chain, so the view and the
 * presenter both come from the same module instance.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.fragment.SearchGroupsByKeyWordsFragment;
import com.nd.module_im.group.fragment.SearchGroupsByKeyWordsFragment_MembersInjector;
import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSearchGroupsComponent implements SearchGroupsComponent {
  private Provider<ISearchGroupsPresenter.ISearchGroupsView> viewProvider;
  private Provider<ISearchGroupsPresenter> presenterProvider;
  private MembersInjector<SearchGroupsByKeyWordsFragment> searchGroupsByKeyWordsFragmentMembersInjector;

  private DaggerSearchGroupsComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.viewProvider = SearchGroupsModule_ViewFactory.create(builder.searchGroupsModule);
    // The presenter factory takes viewProvider as an argument, so the view provider must already
    // exist; both factories read the same module.
    this.presenterProvider = SearchGroupsModule_PresenterFactory.create(builder.searchGroupsModule, viewProvider);
    this.searchGroupsByKeyWordsFragmentMembersInjector = SearchGroupsByKeyWordsFragment_MembersInjector.create(MembersInjectors.noOp(), presenterProvider);
  }

  @Override
  public void inject(SearchGroupsByKeyWordsFragment fragment) {  
    searchGroupsByKeyWordsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SearchGroupsModule searchGroupsModule;
  
    private Builder() {  
    }
  
    public SearchGroupsComponent build() {  
      // All three providers are built from this module in initialize, so a missing module is
      // reported here instead of inside them.
      if (searchGroupsModule == null) {
        throw new IllegalStateException("searchGroupsModule must be set");
       }
      return new DaggerSearchGroupsComponent(this);
    }
  
    public Builder searchGroupsModule(SearchGroupsModule searchGroupsModule) {  
      if (searchGroupsModule == null) {
        throw new NullPointerException("searchGroupsModule");
      }
      this.searchGroupsModule = searchGroupsModule;
      return this;
    }
  }
}
