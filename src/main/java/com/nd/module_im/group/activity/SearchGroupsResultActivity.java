/*
 * Lists groups passed in through the intent and opens the detail screen for a tapped group. When
 * started through the four-argument start, it also pages through keyword search results. Scrolling
 * to the end calls onLoadMore, which fetches PAGE_SIZE groups from offset mStart on an io thread.
 * The results are appended to mGroups on the main thread and mStart is advanced.
 * mSearchingSubscription is non-null while a page is loading, which blocks overlapping loads, and
 * onLoadFinish clears it again.
 */
package com.nd.module_im.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.group.adapter.GroupsAdapterForSearch;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.widget.LoadMoreListView;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchGroupsResultActivity extends BaseHeaderActivity implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private List<Group> mGroups = new ArrayList<>();
    private GroupsAdapterForSearch mGroupsAdapter;
    private LoadMoreListView mLvResultDisplay;
    /**
     * Set to true only by the paging start method; it decides whether the load-more listener is
     * attached.
     */
    private boolean mLoadMore = false;
    private Subscription mSearchingSubscription;
    public static final String KEY_SEARCH_GROUPS = "search_groups";
    private static final String KEY_KEYWORD = "KEYWORD";
    private static final String KEY_START = "START";
    private static final String KEY_LOAD_MORE = "LOAD_MORE";
    private String mKeyWord;
    /**
     * Offset of the next keyword page, which begins at the count already shown by the caller.
     */
    private int mStart;
    /**
     * Becomes true once a page comes back shorter than PAGE_SIZE; after that, onLoadMore only
     * shows a toast.
     */
    private boolean mIsEnd = false;
    public static final int PAGE_SIZE = 20;

    public static void start(Context context,final List<Group> pGroups) {
        Intent starter = new Intent(context, SearchGroupsResultActivity.class);
        Bundle bundle= new Bundle();
        // The cast requires the list to be Serializable, otherwise it throws ClassCastException.
        bundle.putSerializable(KEY_SEARCH_GROUPS, (Serializable) pGroups);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    public static void start(Context context, final List<Group> pGroups,
                             String pKeyWord, int pSize) {
        Intent starter = new Intent(context, SearchGroupsResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_LOAD_MORE, true);
        bundle.putSerializable(KEY_SEARCH_GROUPS, (Serializable) pGroups);
        bundle.putString(KEY_KEYWORD, pKeyWord);
        // For example, if the caller shows a first page of 20 groups and passes 20, the first
        // onLoadMore requests offset 20.
        bundle.putInt(KEY_START, pSize);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey(KEY_SEARCH_GROUPS)) {
            this.mGroups  = (List<Group>) bundle.get(KEY_SEARCH_GROUPS);
        }
        if (bundle.containsKey(KEY_LOAD_MORE)) {
            mLoadMore  = bundle.getBoolean(KEY_LOAD_MORE);
            mKeyWord = bundle.getString(KEY_KEYWORD);
            mStart = bundle.getInt(KEY_START);
        }

        // The layout, the views and the listeners are set up only when a group list was found.
        if (mGroups != null) {
            mGroupsAdapter = new GroupsAdapterForSearch(mGroups);
            setContentView(R.layout.chat_search_users_list);
            initComponent();
            initComponentValue();
            initEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the list that onItemClick disabled, once the user returns from the detail
        // screen.
        mLvResultDisplay.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearchingSubscription != null) {
            mSearchingSubscription.unsubscribe();
            //用于防止未加载完时的崩溃
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        this.mLvResultDisplay = (LoadMoreListView) findViewById(R.id.lv_result_display);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mIvHeaderBack.setVisibility(View.VISIBLE);
        setActivityTitle(R.string.chat_search_result);

        this.mLvResultDisplay.setDividerHeight(0);
        this.mLvResultDisplay.setAdapter(this.mGroupsAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        this.mLvResultDisplay.setOnItemClickListener(this);
        // Without paging mode, no listener is attached, so scrolling to the end never loads more.
        if (mLoadMore) {
            mLvResultDisplay.setOnLoadMoreListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabling the list blocks a second tap from opening another detail screen before this
        // one appears.
        mLvResultDisplay.setEnabled(false);
        Intent intent = new Intent(SearchGroupsResultActivity.this, SearchGroupDetailActivity.class);
        // The detail activity reads this extra with getParcelable under the same GROUP key.
        intent.putExtra(SearchGroupDetailActivity.GROUP, mGroups.get(position));
        SearchGroupsResultActivity.this.startActivity(intent);
    }


    @Override
    public void onLoadMore() {
        if (!this.mIsEnd) {
            // A call made while a page is still loading is dropped; the load already in flight
            // will end the list's loading state.
            if (mSearchingSubscription == null) {
                mSearchingSubscription = getSearchingSubscription(mKeyWord, mStart, PAGE_SIZE);
            }
        } else {
            // onLoadFinish is called straight away so the list's load-more state does not stay
            // open.
            Toast.makeText(this, R.string.chat_no_more, Toast.LENGTH_SHORT).show();
            onLoadFinish();
        }
    }


    private Subscription getSearchingSubscription(final String pKeyWord,
                                                  final int pStart, final int pSize) {
        return Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> pSubscriber) {
                try {
                    List<Group> searchGroup = _IMManager.instance
                            .getMyGroups()
                            .searchGroup(
                                    GroupSearchType.GroupSearchByKeyword, pKeyWord,
                                    pStart, pSize);
                    // If the chain was cancelled during the search, for example by onDestroy,
                    // nothing is sent; the finally block still runs.
                    if (pSubscriber.isUnsubscribed()) {
                        return;
                    }
                    // A null result counts as an error with a not-found message, not as an empty
                    // page.
                    if (searchGroup == null) {
                        pSubscriber
                                .onError(new Throwable(AppFactory
                                        .instance()
                                        .getApplicationContext()
                                        .getString(
                                                R.string.chat_group_not_found_by_keyword)));
                    } else {
                        pSubscriber.onNext(searchGroup);
                    }
                } catch (ResourceException | DbException e) {
                    e.printStackTrace();
                    pSubscriber.onError(e);
                } finally {
                    pSubscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Group>>() {
                    @Override
                    public void onCompleted() {
                        onLoadFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error path ends loading and clears the subscription so a later
                        // scroll can retry. mStart is not advanced, so the retry requests the same
                        // offset.
                        onLoadFinish();
                        String errorMessage = GroupExceptionUtil
                                .getExceptionMessage(e,
                                        R.string.chat_search_failed);
                        Toast.makeText(SearchGroupsResultActivity.this,
                                errorMessage, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(List<Group> pGroups) {
                        // Example: with mStart 20, a full page of 20 moves it to 40 and more pages
                        // stay possible. A page of 7 also moves it to 40 but sets mIsEnd.
                        mStart += PAGE_SIZE;
                        if (pGroups.size() < PAGE_SIZE) {
                            mIsEnd = true;
                        }
                        mGroups.addAll(pGroups);
                        mGroupsAdapter.setGroups(mGroups);
                        mGroupsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Clearing mSearchingSubscription is what lets the next onLoadMore start a new request.
     */
    private void onLoadFinish() {
        mLvResultDisplay.onLoadMoreComplete();
        mSearchingSubscription = null;
    }
}
