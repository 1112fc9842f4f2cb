/*
 * Defines the contract between the multi-provider search overview and its presenter. The view
 * lists the providers, the current keyword, the arguments and the context. It also hosts one
 * result view per provider, with its more-click listener, and shows progress, content, errors and
 * completion.
 */
package com.nd.module_im.search.presenter;

import android.content.Context;
import android.os.Bundle;

import com.nd.module_im.search.SearchProvider;

import java.util.List;

public interface ISearchPresenter {

    void search(String pSearch);

    void onDestroy();

    public interface View {
        List<SearchProvider> getSearchProviders();

        void addResultToView(android.view.View pResultView);

        Context getContext();

        SearchProvider.OnMoreClickListener getMoreClickListener(SearchProvider pSearchProvider);

        void showProgress();

        void searchComplete();

        void showError(Throwable pThrowable);

        void showContent();

        Bundle getArguments();

        String getKeyword();
    }
}
