/*
 * Connects a SearchMoreActivity to its presenter the same way the search fragment is wired. The
 * builder must hold a SearchMoreModule. initialize chains the module's view provider into the
 * presenter factory and then into the activity's members injector. inject passes the activity to
 * that injector. Because the constructor is private, every instance comes from build, which
 * refuses to run without a module.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.activity.SearchMoreActivity;
import com.nd.module_im.search.activity.SearchMoreActivity_MembersInjector;
import com.nd.module_im.search.presenter.ISearchMorePresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerSearchMoreComponent implements SearchMoreComponent {
  private Provider<ISearchMorePresenter.View> provideViewProvider;

  private Provider<ISearchMorePresenter> provideSearchMorePresenterProvider;

  private MembersInjector<SearchMoreActivity> searchMoreActivityMembersInjector;

  private DaggerSearchMoreComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Built first because the presenter factory below reads the view from this provider each time
    // it is asked.
    this.provideViewProvider = SearchMoreModule_ProvideViewFactory.create(builder.searchMoreModule);

    // Every get yields a new SearchMorePresenterImpl, whose constructor immediately starts and
    // observes the view's provider.
    this.provideSearchMorePresenterProvider =
        SearchMoreModule_ProvideSearchMorePresenterFactory.create(
            builder.searchMoreModule, provideViewProvider);

    this.searchMoreActivityMembersInjector =
        SearchMoreActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideSearchMorePresenterProvider);
  }

  @Override
  public void inject(SearchMoreActivity pSearchMoreActivity) {
    // All the work happens in the injector created during initialize.
    searchMoreActivityMembersInjector.injectMembers(pSearchMoreActivity);
  }

  public static final class Builder {
    private SearchMoreModule searchMoreModule;

    private Builder() {}

    public SearchMoreComponent build() {
      // Throws IllegalStateException rather than building a component whose providers would pass a
      // null module along.
      if (searchMoreModule == null) {
        throw new IllegalStateException("searchMoreModule must be set");
      }
      return new DaggerSearchMoreComponent(this);
    }

    public Builder searchMoreModule(SearchMoreModule searchMoreModule) {
      // Null is rejected here, so a set module is always non-null.
      if (searchMoreModule == null) {
        throw new NullPointerException("searchMoreModule");
      }
      this.searchMoreModule = searchMoreModule;
      return this;
    }
  }
}
