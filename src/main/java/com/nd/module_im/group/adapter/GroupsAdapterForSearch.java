/*
 * Binds a list of groups to list rows for search results. setGroups() only swaps the backing list,
 * so the caller must call notifyDataSetChanged() to redraw. A null list becomes an empty one, so
 * getCount() never fails.
 */
package com.nd.module_im.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

/**
 * 群搜索结果: avatar, name and group number of each group found.
 */
public class GroupsAdapterForSearch extends BaseAdapter {

    private List<Group> mGroups;

    public GroupsAdapterForSearch(List<Group> groups) {
        setGroups(groups);
    }

    public void setGroups(List<Group> groups) {
        mGroups = groups == null ? new ArrayList<Group>() : groups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when a new list is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field is rebound below, so no stale data
        // shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_groups_list_item, parent, false);
        }
        Group group = mGroups.get(position);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getGroupName());
        ((TextView) convertView.findViewById(R.id.group_introduction)).setText(String.valueOf(group.getGid()));
        // The avatar is looked up by the group id as text, the same string shown in the number
        // field.
        AvatarManger.instance.displayAvatar(MessageEntity.GROUP, String.valueOf(group.getGid()),
                (ImageView) convertView.findViewById(R.id.group_head_image), true);
        return convertView;
    }
}
