/*
 * Shows friend search results in a list. A presenter runs the search and hands the results back
 * through searchFinish, which passes them to the adapter. The presenter is made in onCreate and
 * the adapter in onCreateView. Select-mode setup and friend add or delete updates go straight to
 * the adapter, so all of these calls need the view to exist first.
 */
package com.nd.module_im.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.common.adapter.SearchFriendAdapter;
import com.nd.module_im.friend.presenter.IFriendSearchPresenter;
import com.nd.module_im.friend.presenter.impl.FriendSearchPresenter;
import com.nd.module_im.viewInterface.friend.IFriendSelectChangeListener;
import com.nd.module_im.viewInterface.friend.IFriendSelectMode;

import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 添加联系人，搜索结果展示界面，
 * 该界面仅展示搜索结果
 * 支持两种展示模式
 * 一种为数据展示模式，即如果该Fragment显示在界面上，则表明将选中的好友添加到界面上
 * 另一种为选择模式，点击后回调函数返回选中的好友
 *
 */
public class SearchFriendFragment extends Fragment implements IFriendSelectMode, IFriendSearchPresenter.View {

    private static final int SEARCH_FRIEND_SIZE = 20;

    private ListView mListView;
    private SearchFriendAdapter mAdapter;

    private FriendSearchPresenter mPresenter;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The fragment itself is the presenter's view, so results come back to searchFinish.
        mPresenter = new FriendSearchPresenter(this);
    }

    /**
     * 开始搜索,界面设置完毕后，再启动搜索，知道界面刷新。
     * @param pKeyWord 搜索关键字
     */
    public void startSearch(String pKeyWord){
        // A search made before onCreateView has built the adapter is dropped, not queued. Callers
        // must wait until the view exists.
        if( mAdapter != null) {
            mPresenter.searchFriend(pKeyWord);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View root = inflater.inflate(R.layout.chat_fragment_search_friend_result, container, false);
        mListView= (ListView) root.findViewById(R.id.lv_search_result_list);
        // The adapter is created anew each time the view is built, so any select-mode state set on
        // an earlier view is not carried over.
        mAdapter = new SearchFriendAdapter( getActivity());
        mListView.setAdapter(mAdapter);
        return root;
    }

    /**
     * Throws if called before onCreateView, because the adapter is still null.
     */
    @Override
    public void initSelectMode(List<String> unChangeFriends, List<Friend> selectedFriends, IFriendSelectChangeListener listener) {
        mAdapter.initSelectMode(unChangeFriends, selectedFriends, listener);
    }

    @Override
    public void onFriendAdded(List<Friend> addedFriends) {
        mAdapter.onFriendAdded(addedFriends);
    }

    @Override
    public void onFriendDeleted(List<Friend> deletedFriends) {
        mAdapter.onFriendDeleted(deletedFriends);
    }

    /**
     * Called by the presenter once a search ends. The whole result list goes to the adapter in one
     * call.
     */
    @Override
    public void searchFinish(List<Friend> friends) {
        mAdapter.setData(friends);
    }
}
