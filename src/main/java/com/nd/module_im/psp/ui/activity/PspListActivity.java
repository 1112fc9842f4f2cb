/*
 * Hosts two fragments in one container, the official-account list and a local search list, and
 * switches between them as the search bar is used. showFragment hides the current fragment and
 * either shows the target or adds it under its class-name tag. onCreate finds those tags again
 * after recreation and uses the saved tab to find the visible fragment. Typing switches to search,
 * cancelling goes back to the list, and every onStart returns to the list with the search bar
 * stopped.
 */
package com.nd.module_im.psp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMHeaderActivity;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.psp.ui.fragment.PspListFragment;
import com.nd.module_im.psp.ui.fragment.PspLocalSearchFragment;

import widgets.MaskLayer;

/**
 * 公共号的主界面：公共号列表，搜索数据列表
 */
public class PspListActivity extends BaseIMHeaderActivity implements XYSearchBarWidget.OnSearchListener,
        XYSearchBarWidget.OnStateListener {
    /**
     * Bundle key for mCurTab, written in onSaveInstanceState and read in onCreate.
     */
    private static final String KEY_CUR_FRAGMENT_TAB = "KEY_CUR_FRAGMENT_TAB";

    public static final int PSP_LIST_FRAGMENT = 1;// 公共号列表
    public static final int PSP_SEARCH_FRAGMENT = 2; // 公共号搜索

    private PspListFragment mPspListFragment = null;
    private PspLocalSearchFragment mPspLocalSearchFragment = null;

    private XYSearchBarWidget mSearchBar = null;

    /**
     * Tab now shown; it is 0 before the first showFragment unless restored, so a first call for
     * either tab always goes through.
     */
    private int mCurTab;// 记数是那个Fragment
    private MaskLayer mMaskLayer = null;
    /**
     * Fragment now visible, hidden when another tab is shown.
     */
    private Fragment mCurFrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psp_activity_psp_list);
        // After recreation the fragment manager still holds the fragments under their class-name
        // tags; finding them here lets showFragment show them again instead of adding duplicates.
        if (savedInstanceState != null) {
            // 重新创建之前的Fragment fragament销毁后重新创建
            mPspLocalSearchFragment = (PspLocalSearchFragment) getSupportFragmentManager().findFragmentByTag(
                    PspLocalSearchFragment.class.getSimpleName());
            mPspListFragment = (PspListFragment) getSupportFragmentManager().findFragmentByTag(
                    PspListFragment.class.getSimpleName());

            mCurTab = savedInstanceState.getInt(KEY_CUR_FRAGMENT_TAB);
            if (mCurTab == PSP_SEARCH_FRAGMENT) {
                mCurFrg = mPspLocalSearchFragment;
            } else if (mCurTab == PSP_LIST_FRAGMENT) {
                mCurFrg = mPspListFragment;
            }

        }
        initComponent();
        initEvent();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        // Runs after any restore: with a restored search tab, this switches back to the list and
        // hides the search fragment.
        showFragment(PspListActivity.PSP_LIST_FRAGMENT, "");
        setActivityTitle(R.string.psp_psp_name);
        mIvHeaderBack.setVisibility(View.VISIBLE);
        mIvHeaderAdd.setVisibility(View.VISIBLE);
        mSearchBar = (XYSearchBarWidget) findViewById(R.id.sbw_psp_search);
        mSearchBar.setHint(getString(R.string.psp_psp_search_psp));
        mSearchBar.setOnSearchListener(this);
        mSearchBar.setOnStateListener(this);
        mMaskLayer = new MaskLayer(this);
        mMaskLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSearchBar.stop();

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground shows the list and stops the search bar; if the list is
        // already current, the fragments stay as they are.
        showFragment(PspListActivity.PSP_LIST_FRAGMENT, "");
        mSearchBar.stop();
    }

    /**
     * 显示那个Fragment，公共号列表还是搜索列表
     *
     * @param tabType   PSP_LIST_FRAGMENT公共号列表 PSP_SEARCH_FRAGMENT搜索列表
     * @param strSearch 搜索字串
     */
    public void showFragment(int tabType, String strSearch) {
        // Asking for the current tab does nothing, including its search text; while search is
        // showing, text updates go through onSearchChange instead.
        if (mCurTab != tabType) {

            mCurTab = tabType;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment newFragment = null;
            switch (mCurTab) {

                case PSP_LIST_FRAGMENT:

                    if (mPspListFragment == null) {
                        mPspListFragment = PspListFragment.newInstance();
                    }
                    newFragment = mPspListFragment;
                    break;
                case PSP_SEARCH_FRAGMENT:

                    if (mPspLocalSearchFragment == null) {
                        // The search fragment is created once with the first text and the search
                        // bar; later switches only change its text.
                        mPspLocalSearchFragment = PspLocalSearchFragment.newInstance(strSearch, mSearchBar);

                    } else {
                        mPspLocalSearchFragment.changeSearchText(strSearch);

                    }
                    newFragment = mPspLocalSearchFragment;
                    break;
            }

            if (newFragment != null) {
                if (mCurFrg != null) {
                    ft.hide(mCurFrg);
                }

                // A fragment that is already added is only shown. Otherwise it is added under its
                // class-name tag (removing it in the same transaction would destroy it again).
                if (newFragment.isAdded()) {
                    ft.show(newFragment);
                } else {

                    ft.add(R.id.ll_psp, newFragment, newFragment.getClass().getSimpleName());
                }

                mCurFrg = newFragment;
                // commitAllowingStateLoss does not throw when state is already saved; such a
                // change may then be lost if the activity is recreated.
                ft.commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void onEditClick() {
        // The mask goes below the search bar with an offset of 10 only when not already showing; a
        // tap on it stops the bar.
        if (mMaskLayer.isLayerShowing() == false) {
            mMaskLayer.maskLayoutBelow(mSearchBar, 10);

        }

    }

    @Override
    public void onCancel() {


    }

    @Override
    public void onSearchChange(String search) {
        // Text is trimmed, so "  abc " becomes "abc"; the first change switches from the list to
        // search, later ones update the search fragment.
        String strSearch = search.trim();
        if (mMaskLayer.isLayerShowing()) {
            mMaskLayer.hideLayer();
        }
        if (mCurTab == PSP_LIST_FRAGMENT) {
            showFragment(PSP_SEARCH_FRAGMENT, strSearch);
        } else {
            if (mPspLocalSearchFragment != null) {
                mPspLocalSearchFragment.changeSearchText(strSearch);
            }
        }

    }

    @Override
    public void onSearchCancel() {
        // Cancel hides the mask and returns to the list; the search fragment stays added but
        // hidden, so its state is kept.
        if (mMaskLayer.isLayerShowing()) {
            mMaskLayer.hideLayer();

        }

        showFragment(PSP_LIST_FRAGMENT, "");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header add icon opens SearchPspActivity.
        if (id == R.id.common_iv_header_add) {
            Intent intent = new Intent(PspListActivity.this, SearchPspActivity.class);
            startActivity(intent);
        } else if (id == R.id.common_iv_header_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tab lets onCreate choose mCurFrg among the restored fragments.
        outState.putInt(KEY_CUR_FRAGMENT_TAB, mCurTab);
    }
}
