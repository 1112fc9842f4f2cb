/*
 * Shows a combined search result page built from one group view per provider, which the injected
 * presenter adds to a vertical container. The host sets a SearchCallback that supplies the keyword
 * and providers the presenter asks for. It must be set before the presenter reads them, and search
 * works only after onActivityCreated has injected the presenter. A group's more action opens
 * SearchMoreActivity for that provider and the current keyword, and an OK result from it is passed
 * to the host activity, which then finishes. Dragging over the content hides the soft keyboard.
 */
package com.nd.module_im.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.TouchEventRelativeLayout;
import com.nd.module_im.im.util.ExceptionUtils;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.search.activity.SearchMoreActivity;
import com.nd.module_im.search.graph.DaggerSearchComponent;
import com.nd.module_im.search.graph.SearchModule;
import com.nd.module_im.search.presenter.ISearchPresenter;

import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends Fragment implements ISearchPresenter.View {

    private static final String PARAM_OPERTYPE = "opertype";

    private SearchCallback mCallback;

    TouchEventRelativeLayout mView;

    LinearLayout mLlSearchResult;

    ProgressBar mProgressBar;

    @Inject
    ISearchPresenter mPresenter;

    LinearLayout mLlPb;

    TextView mTvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the inflater context applies the module theme to these views regardless of the
        // host activity's theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), R.style.IMModuleTheme);
        LayoutInflater plainInflater = LayoutInflater.from(contextThemeWrapper);
        mView = (TouchEventRelativeLayout) plainInflater.inflate(R.layout.chat_fragment_search, null);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection runs here, not in onCreateView, so mPresenter is null and search must not be
        // called before the activity is created.
        DaggerSearchComponent.builder()
                .searchModule(new SearchModule(this))
                .build().inject(this);

        initComponent();
        initEvent();
    }

    protected void initComponent() {
        mLlSearchResult = (LinearLayout) mView.findViewById(R.id.llSearchResult);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb);
        mLlPb = (LinearLayout) mView.findViewById(R.id.llPb);

        mTvEmpty = (TextView) mView.findViewById(R.id.tvEmpty);

        mView.setOnTouch(mContentTouchListener);
    }

    protected void initEvent() {

    }

    private TouchEventRelativeLayout.OnTouch mContentTouchListener = new TouchEventRelativeLayout.OnTouch() {

        // Set on touch-down only, so each move is measured from where the finger went down.
        public float mLastY;
        @Override
        public void onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    // Once the finger has moved more than 50 pixels from that point, the keyboard
                    // is hidden from whichever view holds focus. Nothing happens when no view is
                    // focused.
                    if (Math.abs(currentY - mLastY) > 50) {
                        FragmentActivity activity = getActivity();
                        View currentFocus = activity.getCurrentFocus();
                        if (currentFocus != null) {
                            InputMethodManager inputManager = (InputMethodManager) activity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLlPb.setVisibility(View.VISIBLE);
        mLlSearchResult.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void addResultToView(View pView) {
        int childCount = mLlSearchResult.getChildCount();
        // Inserts before the current last child so that child stays at the end. With no children
        // the index is -1, which addView treats as append.
        mLlSearchResult.addView(pView, childCount - 1);

        // LinearLayout gives its children margin-capable layout params, so the cast holds. The
        // first group gets no top margin and each later one gets the group gap. For children [A,
        // last], a new view lands at index 1 and gets the gap. requestLayout makes the changed
        // margin take effect.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pView.getLayoutParams();
        int indexOfChild = mLlSearchResult.indexOfChild(pView);
        if (indexOfChild == 0) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_search_group_margin);
        }

        pView.requestLayout();
    }

    @Override
    public void showContent() {
        mTvEmpty.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLlSearchResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchComplete() {
        mLlPb.setVisibility(View.GONE);

        mTvEmpty.setVisibility(View.GONE);

        // The empty text appears only when there is at least one child and none of them is
        // visible, for example three groups that are all GONE. With no children at all, it stays
        // hidden.
        int childCount = mLlSearchResult.getChildCount();
        if (childCount > 0) {
            boolean canShowEmpty = true;
            for (int i = 0; i< childCount; i++) {
                View childAt = mLlSearchResult.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE) {
                    canShowEmpty = false;
                }
            }
            if (canShowEmpty) {
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getKeyword() {
        // Delegates to the callback, which must already be set.
        return mCallback.getKeyword();
    }

    public void search(String pKeyword) {
        mPresenter.search(pKeyword);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showError(Throwable pThrowable) {
        String msg = ExceptionUtils.getDisplayMessage(getActivity(), pThrowable);
        // Empty messages and the network-unavailable message are dropped. Unlike
        // SearchMoreActivity, there is no fallback toast.
        if (!TextUtils.isEmpty(msg) && !msg.equals(getString(R.string.chat_network_unavailable)) ) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public SearchProvider.OnMoreClickListener getMoreClickListener(SearchProvider pSearchProvider) {
        return new OnMoreClick(pSearchProvider);
    }

    @Override
    public List<SearchProvider> getSearchProviders() {
        return mCallback.getSearchProviders();
    }

    /**
     * Holds the provider for its group. The keyword is read from the callback at click time, so
     * later keyword changes are picked up.
     */
    private class OnMoreClick implements SearchProvider.OnMoreClickListener {

        private SearchProvider provider;

        public OnMoreClick(SearchProvider pProvider) {
            this.provider = pProvider;
        }

        @Override
        public void onClick(View v) {
            SearchMoreActivity.startSearchMore(SearchFragment.this, provider, getKeyword());
        }
    }

    public static SearchFragment newInstance() {
        return newInstance(null);
    }

    public static SearchFragment newInstance(Bundle pBundle) {
        final SearchFragment fragment = new SearchFragment();

        Bundle args;
        // A null bundle becomes an empty one, and a given bundle becomes the arguments itself.
        if (pBundle == null) {
            args = new Bundle();
        } else {
            args = pBundle;
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from any activity this fragment started
        // finishes the host with that data.
        if (resultCode == Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    /**
     * Supplied by the host through setCallback. Both methods are called on demand, and their
     * results are not cached here.
     */
    public interface SearchCallback {
        String getKeyword();
        List<SearchProvider> getSearchProviders();
    }

    public void setCallback(SearchCallback pCallback) {
        mCallback = pCallback;
    }
}
