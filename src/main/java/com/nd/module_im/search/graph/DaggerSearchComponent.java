/*
 * Connects a SearchFragment to its presenter. The builder must be given a SearchModule. initialize
 * feeds that module's view provider into a presenter factory, then wraps the factory in a members
 * injector. inject hands the fragment to that injector. Instances exist only through build, so the
 * wiring is always complete before inject runs.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.fragment.SearchFragment;
import com.nd.module_im.search.fragment.SearchFragment_MembersInjector;
import com.nd.module_im.search.presenter.ISearchPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSearchComponent implements SearchComponent {
  private Provider<ISearchPresenter.View> provideViewProvider;

  private Provider<ISearchPresenter> provideSearchPresenterProvider;

  private MembersInjector<SearchFragment> searchFragmentMembersInjector;

  private DaggerSearchComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The view provider must exist before the presenter factory, because that factory pulls the
    // view from it on every get.
    this.provideViewProvider = SearchModule_ProvideViewFactory.create(builder.searchModule);

    // Each get from this factory calls provideSearchPresenter, which constructs a new
    // SearchPresenterImpl.
    this.provideSearchPresenterProvider =
        SearchModule_ProvideSearchPresenterFactory.create(
            builder.searchModule, provideViewProvider);

    this.searchFragmentMembersInjector =
        SearchFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideSearchPresenterProvider);
  }

  @Override
  public void inject(SearchFragment pSearchActivity) {
    // Delegates entirely to the injector assembled in initialize.
    searchFragmentMembersInjector.injectMembers(pSearchActivity);
  }

  public static final class Builder {
    private SearchModule searchModule;

    private Builder() {}

    public SearchComponent build() {
      // Fails fast because the module is the only source of both the view and the presenter.
      if (searchModule == null) {
        throw new IllegalStateException("searchModule must be set");
      }
      return new DaggerSearchComponent(this);
    }

    public Builder searchModule(SearchModule searchModule) {
      // Rejecting null here means build can rely on a non-null check alone.
      if (searchModule == null) {
        throw new NullPointerException("searchModule");
      }
      this.searchModule = searchModule;
      return this;
    }
  }
}
