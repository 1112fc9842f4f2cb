/*
 * Searches the user's friends by keyword and lists the results, with a button that opens the user
 * search screen. Local searches go through a Handler: a new keyword replaces any pending search
 * and runs after 90 ms, and a loading dialog is created only if no result arrives within a further
 * 300 ms. Results come back from the presenter through searchFinish, which fills a lazily built
 * adapter. Name changes from NameCache pass through a debounced subject, so a burst of changes
 * causes one list refresh. onDestroyView undoes the listener, handler and presenter work.
 */
package com.nd.module_im.friend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.module_im.NameCache;
import com.nd.module_im.NameCache.NameCacheModel;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.SearchUserActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.friend.adapter.FriendSearchAdapter;
import com.nd.module_im.friend.presenter.IFriendSearchPresenter;
import com.nd.module_im.friend.presenter.impl.FriendSearchPresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk.friend.Friend;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class FriendSearchFragment extends Fragment implements IFriendSearchPresenter.View,
        NameCache.INameChangerListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Argument key. onCreate reads the arguments without a null check, so the fragment must be
     * given arguments, as newInstance does.
     */
    private static final String SEARCH_TEXT = "search_text";

    private ListView mListView;
    private FriendSearchAdapter mAdapter;
    private IFriendSearchPresenter mPresenter;
    protected View tvTips;
    private String mSearchText;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private PublishSubject<NameCacheModel> mNameCachePublishSubject = PublishSubject.create();
    private Subscription mSubscribe;

    private static final int MSG_SHOW_SEARCHING = 1;
    private static final int MSG_TO_SEARCH = 2;

    /**
     * 等待提示框*
     */
    private CustomLoadingDialog mDialog;

    /**
     * 加载等待Handler*
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SEARCHING:
                    mDialog = new CustomLoadingDialog(getActivity(), getString(R.string.chat_searching_user));
                    mDialog.setCancelable(true);
                    break;
                // The dialog is queued before the search starts so that a search finishing in
                // under 300 ms removes it in searchFinish first; a result at 120 ms, for example,
                // means no dialog is ever created.
                case MSG_TO_SEARCH:
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_SEARCHING, 300);
                    mPresenter.searchFriend(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    public static FriendSearchFragment newInstance(String searchText){
        FriendSearchFragment fragment = new FriendSearchFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchText = getArguments().getString(SEARCH_TEXT);
        mPresenter = new FriendSearchPresenter(this);
        // With a 200 ms debounce, five name changes 50 ms apart give one redraw about 200 ms after
        // the last. The isAdded filter drops events while the fragment is detached, so the adapter
        // is not touched then. Errors are posted to CrashReportManager.
        mSubscribe = mNameCachePublishSubject.debounce(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<NameCacheModel, Boolean>() {
                    @Override
                    public Boolean call(NameCacheModel nameCacheModel) {
                        return isAdded();
                    }
                })
                .subscribe(new Action1<NameCacheModel>() {
                               @Override
                               public void call(NameCacheModel t1) {
                                   mAdapter.notifyDataSetChanged();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable t1) {
                                CrashReportManager.postException(t1);
                            }
                        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_friend_search, null);
        mListView = (ListView) view.findViewById(R.id.friendlist_friend_list);
        tvTips = view.findViewById(R.id.friends_list_tx_add);
        view.findViewById(R.id.btn_add_friend).setOnClickListener(this);

        // A listener given through setOnResultItemClickListener before the view exists replaces
        // the default chat-opening handler; without one, onItemClick here is used.
        if(mOnItemClickListener != null)
            mListView.setOnItemClickListener(mOnItemClickListener);
        else
            mListView.setOnItemClickListener(this);
        NameCache.instance.addNameChangedListener(this);
        // Runs the first search for the argument text; an empty text goes straight to
        // searchFinish(null) and shows the tips view.
        searchFriendByLocal(mSearchText);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every pending message first stops a queued search from reaching the presenter
        // after release, and stops a dialog from being built for a view that is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(mDialog != null) mDialog.cancel();
        if(mSubscribe != null) mSubscribe.unsubscribe();
        NameCache.instance.removeNameChangedListener(this);
        mPresenter.release();
    }

    @Override
    public void searchFinish(List<Friend> friends) {
        // Drops a dialog that is still only scheduled; one that was already created is cancelled
        // next.
        mHandler.removeMessages(MSG_SHOW_SEARCHING);
        if (mDialog != null) {
            mDialog.cancel();
        }
        // The adapter is built on the first result, so onNameChanged ignores name changes until
        // then.
        if (mAdapter == null) {
            mAdapter = new FriendSearchAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setCacheColorHint(0);
            mListView.setDivider(null);
        }
        // Null and empty lists both show the tips view; the adapter still gets the list, null
        // included.
        if(friends != null && friends.size()>0){
            tvTips.setVisibility(View.GONE);
        }else{
            tvTips.setVisibility(View.VISIBLE);
        }
        mAdapter.refresh(friends);
    }


    /**
     * 本地搜索
     * @param sKey 搜索关健字
     */
    public void searchFriendByLocal(String sKey){
        if(TextUtils.isEmpty(sKey)){
            searchFinish(null);
        }else{
            // Dropping the pending message makes fast typing search only for the last key: keys
            // sent at 0, 40 and 80 ms give a single search for the third one at 170 ms.
            mHandler.removeMessages(MSG_TO_SEARCH);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TO_SEARCH, sKey), 90);
        }
    }

    /**
     * 服务器搜索
     * @param sKey 搜索关健字
     */
    public void searchFriendByServer(String sKey){
        // Unlike the local path, the dialog is created at once with no delay, and any earlier
        // dialog is cancelled first.
        if (mDialog != null) {
            mDialog.cancel();
        }
        if(TextUtils.isEmpty(sKey)){
            searchFinish(null);
        } else {
            mDialog = new CustomLoadingDialog(getActivity(), getString(R.string.chat_searching_user));
            mDialog.setCancelable(true);
            mPresenter.searchFriendByServer(sKey);
        }

    }

    /**
     * 设置结果item的监听事件
     * @param onItemClickListener 结果item点击监听
     */
    public void setOnResultItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
        // Before onCreateView the listener is only stored, and onCreateView applies it.
        if(mListView != null)
            mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object tag = view.getTag();
        // Rows are expected to carry their Friend as tag; the chat opens with the friend's user
        // id, getConvId value and remark name.
        if (tag != null && tag instanceof Friend) {
            Friend friend = (Friend) tag;
            String convId = friend.getConvId();
            ActivityUtil.goChatActivity(getActivity(), friend.getUserId(), convId, friend.getRemarkName(), false);
        } else {
            Log.e("chat", "friend tag set error");
        }
    }

    @Override
    public void onNameChanged(String id, String name) {
        if (mAdapter != null) {
            mNameCachePublishSubject.onNext(new NameCacheModel(id, name));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_add_friend){
            Activity activity = getActivity();
            if(activity != null){
                Intent intent = new Intent(activity, SearchUserActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
