/*
 * Shows the full, paged result list of one search provider, opened with the provider, its extra
 * bundle and a keyword in the intent. onCreate finds the views, then injects the presenter, shows
 * the keyword in the search bar and starts the first search before it creates the adapter. The
 * presenter reports back through the view methods. For a new search it calls showProgress, setData
 * and searchComplete. For each further page, requested when the list scrolls to its bottom, it
 * calls addData and searchMoreComplete. Typing in the search bar starts a new search, and emptying
 * it cancels the search and clears the list.
 */
package com.nd.module_im.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.widget.OnRcvScrollListener;
import com.nd.module_im.common.widget.SimpleDividerItemDecoration;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.adapter.SearchMoreAdapter;
import com.nd.module_im.search.graph.DaggerSearchMoreComponent;
import com.nd.module_im.search.graph.SearchMoreModule;
import com.nd.module_im.search.presenter.ISearchMorePresenter;
import com.nd.module_im.search.utils.SearchUtils;

import java.util.List;

import javax.inject.Inject;

public class SearchMoreActivity extends BaseHeaderActivity implements ISearchMorePresenter.View, XYSearchBarWidget.OnSearchListener{

    /**
     * Intent extra keys. startSearchMore writes the provider, bundle and keyword extras, and
     * getSearchProvider and initComponentValue read them back.
     */
    public static final String PARAM_PROVIDER = "provider";

    public static final String PARAM_BUNDLE = "bundle";

    public static final String PARAM_KEYWORD = "keyword";

    public static final String PARAM_OPERTYPE = "opertype";

    @Inject
    ISearchMorePresenter mPresenter;

    RecyclerView mRvSearchResult;

    ProgressBar mProgressBar;

    private XYSearchBarWidget mXYSearchBarWidget;

    private SearchProvider mSearchProvider;

    private SearchMoreAdapter mSearchMoreAdapter;

    TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.IMModuleTheme);
        setContentView(R.layout.chat_activity_search_more);
        initComponent();
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        // Injection must come before the first mPresenter call below, because mPresenter is null
        // until then.
        DaggerSearchMoreComponent.builder()
                .searchMoreModule(new SearchMoreModule(this))
                .build()
                .inject(this);

        // The keyword from the intent is shown in the bar and searched as given. Typed text is
        // escaped first by onSearchChange.
        String keyword = getIntent().getStringExtra(PARAM_KEYWORD);
        mXYSearchBarWidget.setSearchText(keyword);

        mPresenter.search(keyword);
        mXYSearchBarWidget.setOnSearchListener(this);

        mSearchMoreAdapter = new SearchMoreAdapter(mSearchProvider);
        mRvSearchResult.setAdapter(mSearchMoreAdapter);

        setActivityTitle(mSearchProvider.getName());

        // Toggles the empty text on whole-set notifications. setLoading counts the loading row in
        // getItemCount, so an empty list with a page request in flight gives a count of 1 and
        // keeps the text hidden. The notifyItemRemoved call in removeData reaches
        // onItemRangeRemoved rather than onChanged, so it does not toggle the text.
        mSearchMoreAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mSearchMoreAdapter.getItemCount() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                }else {
                    mTvEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mIvHeaderBack.setVisibility(View.VISIBLE);

        mRvSearchResult = (RecyclerView) findViewById(R.id.rvSearchResult);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
        mRvSearchResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mProgressBar = (ProgressBar) findViewById(R.id.pb);

        mXYSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);

        mRvSearchResult.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
    }

    @Override
    public SearchProvider getSearchProvider() {
        // Reads the provider from the intent once and caches it. startSearchMore only writes the
        // bundle extra when the provider has one, so setOperBundle can receive null here.
        if (mSearchProvider == null) {
            Intent intent = getIntent();
            mSearchProvider = intent.getParcelableExtra(PARAM_PROVIDER);
            mSearchProvider.setOperBundle(intent.getBundleExtra(PARAM_BUNDLE));
        }
        return mSearchProvider;
    }

    @Override
    public void showProgress() {
        // Hides both the list and the empty text so that only the spinner shows while the first
        // page loads.
        mProgressBar.setVisibility(View.VISIBLE);
        mRvSearchResult.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void setData(List<Object> pResult) {
        mSearchMoreAdapter.setList(pResult);
        mSearchMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchComplete() {
        mProgressBar.setVisibility(View.GONE);
        mRvSearchResult.setVisibility(View.VISIBLE);

        // A new listener is installed on every completed search, so the hasMore flag set by
        // earlier searchMoreComplete calls is dropped along with the old instance.
        mOnScrollListener = new OnRcvScrollListener(){
            @Override
            public void onBottom() {
                super.onBottom();
                // The loading flag blocks a second page request while one is in flight. The
                // current item count, taken before the loading row is added, is passed as the
                // paging offset.
                if (!mSearchMoreAdapter.isLoading() && mSearchProvider.supportPage()) {
                    int offset = mSearchMoreAdapter.getItemCount();
                    mSearchMoreAdapter.setLoading(true);
                    mPresenter.searchMore(offset);
                }
            }
        };
        mRvSearchResult.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void notifyDataChange() {
        mSearchMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public String getKeyWord() {
        return mXYSearchBarWidget.getSearchText();
    }

    @Override
    public void addData(List<Object> pResult) {
        mSearchMoreAdapter.addList(pResult);
        mSearchMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchMoreComplete(boolean hasMore) {
        mSearchMoreAdapter.setLoading(false);
        // mOnScrollListener is null until searchComplete has run, so this call must follow it.
        // Clearing the loading flag removes the loading row and lets onBottom pass its check
        // again.
        mOnScrollListener.setHasMore(hasMore);
    }

    @Override
    public void showError(Throwable pThrowable) {
        // Falls back to the generic network hint when the exception yields no display text.
        String msg = ExceptionUtils.getDisplayMessage(this, pThrowable);
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,R.string.chat_search_failed_please_check_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void removeData(Object pObject) {
        // remove returns -1 when the object is not in the list, and then nothing is notified.
        int index = mSearchMoreAdapter.remove(pObject);
        if (index >= 0) {
            mSearchMoreAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Opens this activity for result with request code 0, so SearchFragment.onActivityResult
     * receives its outcome. A null provider throws before anything starts, and the bundle extra is
     * only added when the provider has one.
     */
    public static void startSearchMore(Fragment pFragment, SearchProvider pSearchProvider, String keyword){
        Intent intent = new Intent(pFragment.getActivity(), SearchMoreActivity.class);
        if (pSearchProvider != null) {
            intent.putExtra(SearchMoreActivity.PARAM_PROVIDER, pSearchProvider);
            if (pSearchProvider.getBundle() != null) {
                intent.putExtra(SearchMoreActivity.PARAM_BUNDLE, pSearchProvider.getBundle());
            }
            intent.putExtra(SearchMoreActivity.PARAM_KEYWORD, keyword);
            pFragment.startActivityForResult(intent, 0);
        } else {
            throw new IllegalArgumentException("Argument Error");
        }
    }

    @Override
    public void onSearchChange(String search) {
        // Non-empty text is escaped with SearchUtils.escapeSql before the search. Clearing the bar
        // cancels instead of searching for an empty string.
        if (!TextUtils.isEmpty(search)) {
            String s = SearchUtils.escapeSql(search);
            mPresenter.search(s);
        } else {
            onSearchCancel();
        }
    }

    @Override
    public void onSearchCancel() {
        // Stops the presenter's search first, then resets the UI. setLoading already notifies but
        // clear does not, so the second notifyDataSetChanged is what lets the observer show the
        // empty text for the now-empty list.
        mPresenter.cancelSearch();
        mProgressBar.setVisibility(View.GONE);
        mSearchMoreAdapter.setLoading(false);
        mSearchMoreAdapter.clear();
        mSearchMoreAdapter.notifyDataSetChanged();
    }

    private OnRcvScrollListener mOnScrollListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
