/*
 * Keyword search screen that hands the work to an injected ISearchGroupsPresenter and acts as its
 * view. onCreate builds the Dagger component with a module that holds this fragment, and that sets
 * mPresenter. A tap passes the trimmed keyword to search, and the presenter calls back
 * showProgress, hideProgress, showResult or showError. It reuses the group-number search layout
 * with its own hint.
 */
package com.nd.module_im.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.group.activity.SearchGroupsResultActivity;
import com.nd.module_im.group.dagger.DaggerSearchGroupsComponent;
import com.nd.module_im.group.dagger.SearchGroupsModule;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.ISearchGroupsPresenter;

import java.util.List;

import javax.inject.Inject;

import nd.sdp.android.im.sdk.group.Group;

/**
 * 按关键字搜索群: the groups found open in the result list, which loads further pages itself.
 */
public class SearchGroupsByKeyWordsFragment extends Fragment implements ISearchGroupsPresenter.ISearchGroupsView, View.OnClickListener {

    /**
     * Set by Dagger in onCreate and null before that.
     */
    @Inject
    ISearchGroupsPresenter mPresenter;

    private EditText mEtSearch;
    private CustomLoadingDialog mLoadingDialog;

    public static SearchGroupsByKeyWordsFragment newInstance() {
        return new SearchGroupsByKeyWordsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run in onCreate, before any click or onDestroy uses mPresenter.
        DaggerSearchGroupsComponent.builder()
                .searchGroupsModule(new SearchGroupsModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_search_group_by_gid, container, false);
        mEtSearch = (EditText) root.findViewById(R.id.etSearch);
        mEtSearch.setHint(R.string.chat_search_group_by_key_word);
        root.findViewById(R.id.btn_search).setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told of the destroy first, then any loading dialog still showing is
        // closed.
        mPresenter.onDestroy();
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        String keyWord = mEtSearch.getText().toString().trim();
        // Blank or whitespace-only keywords are never sent.
        if (!TextUtils.isEmpty(keyWord)) {
            mPresenter.search(keyWord);
        }
    }

    @Override
    public void showProgress() {
        // Closing any earlier dialog first means repeated calls leave one dialog showing rather
        // than a stack.
        hideProgress();
        mLoadingDialog = new CustomLoadingDialog(getActivity(), getString(R.string.chat_searching_contact_now));
        mLoadingDialog.show();
    }

    @Override
    public void hideProgress() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void showResult(String pKeyWord, List<Group> pGroups) {
        // The size of this first page goes to the result activity along with the list and the
        // keyword.
        SearchGroupsResultActivity.start(getActivity(), pGroups, pKeyWord, pGroups.size());
    }

    @Override
    public void showError(Throwable pThrowable) {
        Toast.makeText(getActivity(), GroupExceptionUtil.getExceptionMessage(pThrowable, R.string.chat_search_failed),
                Toast.LENGTH_SHORT).show();
    }
}
