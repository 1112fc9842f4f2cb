/*
 * Feeds an ExpandableListView with friend groups as headers and their friends as children. refresh
 * replaces the group list and the map of friends keyed by friend group id, then redraws. Every
 * child lookup goes through the group at that position to its id, so a group missing from the map
 * shows as empty with a count of 0. Header and child views are tagged with the bound FriendGroup
 * or Friend for click handlers.
 */
package com.nd.module_im.friend.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.FriendView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 好友分组列表: one header row per friend group (tagged with its FriendGroup) and one row per
 * friend (tagged with its Friend).
 */
public class FriendGroupAdapter extends BaseExpandableListAdapter {

    protected Context mcontext;
    private List<FriendGroup> mGroups = new ArrayList<>();
    /**
     * Keyed by FriendGroup.getFriendGroupId(); a key may be absent or map to null, and both count
     * as no friends.
     */
    private LongSparseArray<List<Friend>> mFriends = new LongSparseArray<>();

    public FriendGroupAdapter(Context context) {
        mcontext = context;
    }

    /**
     * Copies the groups and friends, so the caller may keep changing its own collections.
     */
    public void refresh(List<FriendGroup> groups, LongSparseArray<List<Friend>> friends) {
        mGroups = groups == null ? new ArrayList<FriendGroup>() : new ArrayList<>(groups);
        mFriends = friends == null ? new LongSparseArray<List<Friend>>() : friends.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Friend> friends = mFriends.get(getGroup(groupPosition).getFriendGroupId());
        return friends == null ? 0 : friends.size();
    }

    @Override
    public FriendGroup getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Friend getChild(int groupPosition, int childPosition) {
        List<Friend> friends = mFriends.get(getGroup(groupPosition).getFriendGroupId());
        // Positions past the end of the list give null instead of throwing.
        return friends == null || childPosition >= friends.size() ? null : friends.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.chat_friendlist_group_item, null);
        }
        FriendGroup group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_friends_group_name)).setText(group.getFriendGroupName());
        ((TextView) convertView.findViewById(R.id.tv_tag_count_msg)).setText(String.valueOf(getChildrenCount(groupPosition)));
        convertView.setTag(group);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FriendView friendView = (FriendView) convertView;
        if (friendView == null) {
            friendView = (FriendView) View.inflate(mcontext, R.layout.chat_friendlist_friend_item, null);
        }
        Friend friend = getChild(groupPosition, childPosition);
        // When getChild gives null, a recycled row keeps its earlier content and only its tag
        // becomes null, so click handlers must expect a null tag.
        if (friend != null) {
            friendView.initComponentValue(friend);
        }
        friendView.setTag(friend);
        return friendView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every friend row can be clicked.
        return true;
    }
}
