/*
 * Shows friend search results as FriendView rows, each tagged with its Friend so a click handler
 * can read which friend was picked.
 */
package com.nd.module_im.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.FriendView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友搜索结果: each row is tagged with its Friend.
 */
public class FriendSearchAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Friend> mFriends = new ArrayList<>();

    public FriendSearchAdapter(Context context) {
        mContext = context;
    }

    public void refresh(List<Friend> friends) {
        // Copies the list, so later changes to the caller's list show only after another refresh;
        // null gives an empty list.
        mFriends = friends == null ? new ArrayList<Friend>() : new ArrayList<>(friends);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Friend getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hold only until the next refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendView friendView = (FriendView) convertView;
        if (friendView == null) {
            friendView = (FriendView) View.inflate(mContext, R.layout.chat_friendlist_friend_item, null);
        }
        Friend friend = getItem(position);
        // The recycled row is rebound to this friend on every call.
        friendView.initComponentValue(friend);
        friendView.setTag(friend);
        return friendView;
    }
}
