/*
 * Hosts a search bar and a PspNetSearchView, switching the view between a recommendation list and
 * keyword results as the bar's text changes. onCreate sets the layout, then initComponent finds
 * both widgets and links the bar to the view, then initEvent registers this activity as the bar's
 * listener. Text changes and cancel calls all route through changeView, which records the page
 * shown in mCurrentView.
 */
package com.nd.module_im.psp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.psp.ui.fragment.PspNetSearchView;

/**
 * 查找公众号
 *
 */
public class SearchPspActivity extends BaseIMHeaderActivity implements XYSearchBarWidget.OnSearchListener,
        XYSearchBarWidget.OnStateListener {

    private static final int SEARCH_VIEW = 0;		//搜索结果页面

    private static final int RECOMMEND = 1;		//推荐页面

    private PspNetSearchView mSearchView;

    private XYSearchBarWidget mSearchBar = null;

    /**
     * Starts at -1, which matches neither page, so the first changeView call always acts.
     */
    private int mCurrentView = -1;					//当前页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psp_pspinfo_search_activity);
        // initEvent must run after initComponent, because it dereferences mSearchBar, which is
        // only assigned there.
        initComponent();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        setActivityTitle(R.string.psp_psp_search_psp_title);
        mIvHeaderBack.setVisibility(View.VISIBLE);
        mSearchBar = (XYSearchBarWidget) this.findViewById(R.id.sbw_search);
        mSearchBar.setHint(getString(R.string.psp_please_enter_psp_name_or_id));
        mSearchView = (PspNetSearchView) this.findViewById(R.id.pnsv_search);
        mSearchView.setSearchBar(mSearchBar);
        changeView(RECOMMEND, "");
    }

    /**
     * 切换视图
     *
     * @param type 目标页面
     * @param pKey 搜索关键字
     */
    private void changeView(int type, String pKey) {
        // Skipped only when the recommend page is already shown and is asked for again; every
        // SEARCH_VIEW call reruns the search, even for a repeated key.
        if (mCurrentView != type || mCurrentView != RECOMMEND) {
            switch (type) {
                case SEARCH_VIEW:
                    mSearchView.searchPspInfoByKey(pKey);
                    break;

                case RECOMMEND:
                    mSearchView.showRecommendView();
                    break;

                default:
                    break;
            }
            mCurrentView = type;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchBar.setOnSearchListener(this);
        mSearchBar.setOnStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the search view's resources when the activity ends; the null check covers a
        // destroy that happens before initComponent ran.
        if ( mSearchView != null ) {
            mSearchView.release();
        }
    }

    @Override
    public void onSearchChange(String search) {
        // Trimming first means whitespace-only input, such as "  ", counts as empty and returns to
        // the recommend page.
        search = search.trim();
        if (TextUtils.isEmpty(search)) {
            changeView(RECOMMEND, "");
        } else {
            changeView(SEARCH_VIEW, search);
        }
    }

    @Override
    public void onSearchCancel() {
        changeView(RECOMMEND, "");
    }

    @Override
    public void onEditClick() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header back icon is handled; other clicks do nothing.
        if (id == R.id.common_iv_header_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
