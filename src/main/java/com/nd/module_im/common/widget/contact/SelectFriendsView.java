/*
 * Combines a search bar, a friend-selection fragment and a search-result fragment into one picker
 * that keeps the checkmarks of both lists in step. initFriendsView must be called before the view
 * is attached, with a FragmentManager that holds both fragments, the locked user ids and the
 * shared selected list. The first attach inflates the layout, looks up the fragments in that
 * manager and passes them those lists. Each fragment reports checks through its own listener. The
 * view mirrors each change into the other fragment and reports it outward through
 * OnFriendDataChangeListener, which can refuse an addition. A mask layer covers the content while
 * the search field is being edited.
 */
package com.nd.module_im.common.widget.contact;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.module_im.R;
import com.nd.module_im.common.fragment.SearchFriendFragment;
import com.nd.module_im.common.widget.XYSearchBarWidget;
import com.nd.module_im.friend.fragment.FriendSelectFragment;
import com.nd.module_im.viewInterface.friend.IFriendSelectChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

import widgets.MaskLayer;

/**
 * 选择联系人View
 */
public class SelectFriendsView extends LinearLayout implements XYSearchBarWidget.OnSearchListener,
        XYSearchBarWidget.OnStateListener {
    private XYSearchBarWidget mSearchBarWidget;

    private MaskLayer mMaskLayer;

    private FriendSelectFragment mFriendSelectFragment;
    private SearchFriendFragment mSearchResultFragment;

    private LinearLayout llSearchResultContainer;

    private List<Friend> mSelectedFriend;
    private List<String> unChangeFriends;

    private Context context;
    private FragmentManager fm;

    private OnFriendDataChangeListener onFriendDataChangeListener;

    /**
     * Changes from the full friend list pass true, so they are mirrored into the search results.
     */
    private IFriendSelectChangeListener mFriendListChangeListener = new IFriendSelectChangeListener() {

        @Override
        public void OnFriendSelectAdded(Collection<Friend> supplier, Friend friend) {
            checkFriends(supplier, friend, true);
        }

        @Override
        public void OnFriendSelectDeleted(Collection<Friend> supplier, Friend friend) {
            unCheckFriends(supplier, friend, true);
        }
    };

    /**
     * Changes from the search results pass false, so they are mirrored into the full friend list.
     */
    private IFriendSelectChangeListener mSearchFriendChangeListener = new IFriendSelectChangeListener() {

        @Override
        public void OnFriendSelectAdded(Collection<Friend> supplier, Friend friend) {
            checkFriends(supplier, friend, false);
        }

        @Override
        public void OnFriendSelectDeleted(Collection<Friend> supplier, Friend friend) {
            unCheckFriends(supplier, friend, false);
        }
    };


    public SelectFriendsView(Context context) {
        super(context);
        init(context);
    }

    public SelectFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectFriendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void initFriendsView(FragmentManager fm, List<String> unChangeFriends,
                                List<Friend> selectedFriends, OnFriendDataChangeListener onFriendDataChangeListener){
        this.fm = fm;
        this.unChangeFriends = unChangeFriends;
        mSelectedFriend = selectedFriends;
        this.onFriendDataChangeListener = onFriendDataChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mSearchBarWidget is only set by initView, so it doubles as a built flag and a re-attach
        // does not inflate the layout again.
        if (mSearchBarWidget == null) {
            initView();
            initEvent();
        }
    }

    private void initView() {
        inflate(context, R.layout.chat_select_friends_view, this);

        mSearchBarWidget = (XYSearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setHint(getResources().getString(R.string.chat_search_my_friend));
        // fm comes from initFriendsView; if that was not called first, this line throws
        // NullPointerException.
        mFriendSelectFragment = (FriendSelectFragment) fm.findFragmentById(R.id.friends_fragment);
        mSearchResultFragment = (SearchFriendFragment) fm.findFragmentById(R.id.fg_searchResult);
        llSearchResultContainer = (LinearLayout) findViewById(R.id.ll_search_result_container);
        mMaskLayer = new MaskLayer(context);

        // Both fragments receive the same list references, so selections are read from one shared
        // list.
        mFriendSelectFragment.initSelectMode(unChangeFriends, mSelectedFriend, mFriendListChangeListener);
        mSearchResultFragment.initSelectMode(unChangeFriends, mSelectedFriend, mSearchFriendChangeListener);
    }

    private void initEvent() {
        mMaskLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchBarWidget.stop();
            }
        }) ;
        mSearchBarWidget.setOnSearchListener(this);
        mSearchBarWidget.setOnStateListener(this);
    }

    @Override
    public void onSearchChange(String s) {
        // Typing removes the mask so the results beneath it can be seen.
        if (mMaskLayer.isLayerShowing()) {
            mMaskLayer.hideLayer();
        }

        // Clearing the text acts like a cancel and hides the results container.
        if (TextUtils.isEmpty(s)) {
            onSearchCancel();
        } else {
            llSearchResultContainer.setVisibility(View.VISIBLE);
            mSearchResultFragment.startSearch(s);
        }
    }

    @Override
    public void onSearchCancel() {
        llSearchResultContainer.setVisibility(View.GONE);
    }

    @Override
    public void onEditClick() {
        // The mask is added only when it is not already showing. Tapping it stops the search bar
        // through the listener set in initEvent.
        if (!mMaskLayer.isLayerShowing()) {
            mMaskLayer.maskLayoutBelow(mSearchBarWidget, 10);
        }
    }

    @Override
    public void onCancel() {
    }

    private void checkFriends(Collection<Friend> allSelectedFriends, Friend addedFriend, boolean isFriendsLayout) {
        // With no outside listener, an added friend is neither mirrored into the other fragment
        // nor reported.
        if (onFriendDataChangeListener != null) {
            // A true result refuses the addition: the friend just checked is unchecked again in
            // both fragments, and onUserClickCheckChange is not called.
            if(onFriendDataChangeListener.isNumberLimit(allSelectedFriends, addedFriend)) {
                ArrayList<Friend> friends = new ArrayList<Friend>();
                friends.add(addedFriend);

                mSearchResultFragment.onFriendDeleted(friends);
                mFriendSelectFragment.onFriendDeleted(friends);
                return;
            } else {
                ArrayList<Friend> friends = new ArrayList<Friend>();
                friends.add(addedFriend);

                // Only the other fragment is updated, because the source fragment already shows
                // the check.
                if (isFriendsLayout) {
                    mSearchResultFragment.onFriendAdded(friends);
                } else {
                    mFriendSelectFragment.onFriendAdded(friends);
                }

                onFriendDataChangeListener.onUserClickCheckChange(addedFriend.getUserId(), true);
            }

        }
    }

    /**
     * Unlike checkFriends, the uncheck is mirrored even when no outside listener is set, and no
     * limit check applies.
     */
    private void unCheckFriends(Collection<Friend> allSelectedFriends, Friend deletedFriend, boolean isFriendsLayout){

        ArrayList<Friend> friends = new ArrayList<Friend>();
        friends.add(deletedFriend);

        if (isFriendsLayout) {
            mSearchResultFragment.onFriendDeleted(friends);
        } else {
            mFriendSelectFragment.onFriendDeleted(friends);
        }

        if (onFriendDataChangeListener != null) {
            onFriendDataChangeListener.onUserClickCheckChange(deletedFriend.getUserId(), false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void setOnFriendDataChangeListener(OnFriendDataChangeListener onFriendDataChangeListener) {
        this.onFriendDataChangeListener = onFriendDataChangeListener;
    }

    public void setCheck(String uid, boolean isChecked) {
        // A Friend holding only the user id is enough to update both fragments. Nothing is
        // reported to onFriendDataChangeListener, so an outside caller can sync the checks without
        // an echo.
        Friend friend = new Friend();
        friend.setUserId(uid);

        ArrayList<Friend> friends = new ArrayList<Friend>();
        friends.add(friend);
        if (isChecked) {
            mFriendSelectFragment.onFriendAdded(friends);
            mSearchResultFragment.onFriendAdded(friends);
        } else {
            mSearchResultFragment.onFriendDeleted(friends);
            mFriendSelectFragment.onFriendDeleted(friends);
        }
    }

    public void closeMarker() {
        // The search bar is stopped only while the mask is showing, so this does nothing in the
        // idle state.
        if (mMaskLayer.isLayerShowing()) {
            mSearchBarWidget.stop();
        }
    }

    /**
     * isNumberLimit returning true refuses the pending addition; onUserClickCheckChange is called
     * after each accepted check or uncheck made in either fragment.
     */
    public interface OnFriendDataChangeListener {
        void onUserClickCheckChange(String uid, boolean isChecked);
        boolean isNumberLimit(Collection<Friend> allSelectedFriends, Friend addedFriend);
    }
}
