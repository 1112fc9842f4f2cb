/*
 * Lets the user type a group number and search for it, with the input's hint and type taken from
 * the arguments. A tap trims the text and, if it is non-empty and no search is running, shows a
 * loading dialog and asks the SDK on an io thread for at most one group with that number. On the
 * main thread the first group found opens SearchGroupDetailActivity, and an empty result or an
 * error gives a toast. mSubscription marks a running search, and onDestroyView drops it along with
 * the dialog.
 */
package com.nd.module_im.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.group.activity.SearchGroupDetailActivity;
import com.nd.module_im.group.exception.GroupExceptionUtil;

import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 按群号搜索: the group with the number typed opens in the group detail screen.
 */
public class SearchGroupByGidFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_HINT = "hint";
    private static final String KEY_INPUT_TYPE = "input_type";

    private EditText mEtSearch;
    /**
     * Non-null while a search is running; taps are ignored during that time.
     */
    private Subscription mSubscription;
    private CustomLoadingDialog mLoadingDialog;

    /**
     * @param pHint      the hint of the input field
     * @param pInputType 1 for digits only, else any text
     */
    public static SearchGroupByGidFragment newInstance(String pHint, int pInputType) {
        SearchGroupByGidFragment fragment = new SearchGroupByGidFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HINT, pHint);
        bundle.putInt(KEY_INPUT_TYPE, pInputType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_search_group_by_gid, container, false);
        mEtSearch = (EditText) root.findViewById(R.id.etSearch);
        mEtSearch.setHint(getArguments().getString(KEY_HINT));
        // Any value other than 1 keeps the layout's input type: newInstance(hint, 1) gives a
        // number keyboard, while newInstance(hint, 0) leaves it as it is.
        if (getArguments().getInt(KEY_INPUT_TYPE) == 1) {
            mEtSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        root.findViewById(R.id.btn_search).setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing when the view goes means no result starts an activity or a toast
        // afterwards, and setting the field to null lets searches run again if the view is
        // recreated.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        clearPending();
    }

    @Override
    public void onClick(View v) {
        // The trimmed text is what gets sent: " 123 " searches for "123", and "   " trims to empty
        // and does nothing.
        final String gid = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(gid) || mSubscription != null) {
            return;
        }
        mLoadingDialog = new CustomLoadingDialog(getActivity(), getString(R.string.chat_searching_contact_now));
        mLoadingDialog.show();
        mSubscription = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> subscriber) {
                try {
                    subscriber.onNext(_IMManager.instance.getMyGroups()
                            .searchGroup(GroupSearchType.GroupSearchByGroupNumber, gid, 0, 1));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Group>>() {
                    @Override
                    public void onCompleted() {
                        // onNext runs before this, so the busy flag clears only after the result
                        // has been handled.
                        mSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the busy flag and the dialog are cleared here, because
                        // onCompleted never follows an error.
                        mSubscription = null;
                        clearPending();
                        Toast.makeText(getActivity(), GroupExceptionUtil.getExceptionMessage(e,
                                R.string.chat_search_result_nothing_group), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<Group> groups) {
                        clearPending();
                        // A null list, an empty list and a null first entry all count as nothing
                        // found.
                        if (groups == null || groups.isEmpty() || groups.get(0) == null) {
                            Toast.makeText(getActivity(), R.string.chat_search_result_nothing_group, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(getActivity(), SearchGroupDetailActivity.class);
                        // The Group is passed to the activity as an extra under its GROUP key.
                        intent.putExtra(SearchGroupDetailActivity.GROUP, groups.get(0));
                        startActivity(intent);
                    }
                });
    }

    /**
     * Does nothing when no dialog is showing, so onDestroyView and the callbacks can both call it.
     */
    private void clearPending() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
