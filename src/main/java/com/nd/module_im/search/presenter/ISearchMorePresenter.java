/*
 * Defines the contract between a single-provider search list and its presenter. The presenter runs
 * a first search, loads further pages and can cancel. The view supplies the provider and the
 * current keyword. It also receives replaced or appended data, progress, errors and completion
 * signals.
 */
package com.nd.module_im.search.presenter;

import com.nd.module_im.search.SearchProvider;

import java.util.List;

public interface ISearchMorePresenter {

    void search(String pSearch);

    void onDestroy();

    /**
     * The implementation passes this number as the second onSearch argument, together with a page
     * size of 10.
     */
    void searchMore(int pSize);

    void cancelSearch();

    public interface View {
        SearchProvider getSearchProvider();

        String getKeyWord();

        void addData(List<Object> pSearchResult);

        void setData(List<Object> pData);

        void showProgress();

        void showError(Throwable pThrowable);

        void searchComplete();

        /**
         * True means more results may follow; false ends paging.
         */
        void searchMoreComplete(boolean pB);

        void notifyDataChange();

        void removeData(Object pObject);
    }
}
