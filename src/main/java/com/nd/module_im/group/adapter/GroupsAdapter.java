/*
 * Feeds a PinnedSectionListView with one flat list that mixes GroupTag section headers and Group
 * rows. setData, addGroup and removeGroup all change mOrigGroupsData, the source list. Each then
 * rebuilds the mixed mGroupsList from it through GroupUtils.convertGroupList. getItemViewType
 * tells headers from rows with instanceof, and isItemViewTypePinned keeps headers stuck at the top
 * while scrolling. None of these mutators calls notifyDataSetChanged, so the caller must do so
 * after changing data.
 */
package com.nd.module_im.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.GroupUtils;
import com.nd.module_im.group.bean.GroupTag;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class GroupsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String TAG = GroupsAdapter.class.getSimpleName();

    /**
     * ListView uses these ids to sort recycled views, so they must stay between 0 and
     * getViewTypeCount() minus one.
     */
    final static int TYPE_ITEM = 0;
    final static int TYPE_SECTION = 1;

    /**
     * Initialized up front so that setData's clear and addAll, addGroup and indexOf can all run
     * before any data has been set.
     */
    private List<Group> mOrigGroupsData = new ArrayList<Group>();

    private LayoutInflater mLayoutInflater;

    /**
     * Stays null until the first rebuild; getCount treats null as zero rows.
     */
    private List<Object> mGroupsList;
    private Context mContext;

    static class Holder {
        ImageView mGroupHeadImage;
        TextView mGroupName;
        TextView mGroupIntroduction;
    }

    public GroupsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list rather than a copy; edits made through it do not reach mGroupsList
     * until the next rebuild.
     */
    public List<Group> getOrigGroupsData() {
        return mOrigGroupsData;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect the adapter.
     */
    public void setData(List<Group> origGroupsData) {
        mOrigGroupsData.clear();
        mOrigGroupsData.addAll(origGroupsData);
        mGroupsList = GroupUtils.convertGroupList(mOrigGroupsData, mContext);
    }

    @Override
    public int getCount() {
        return mGroupsList != null ? mGroupsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGroupsList.size() < position ? null : mGroupsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mGroupsList.size() < position) {
            return null;
        }
        Holder viewHolder = null;
        Object obj = mGroupsList.get(position);
        // Header rows are inflated fresh on every call and never reuse convertView; they also get
        // no tag.
        if (obj instanceof GroupTag) {
            GroupTag groupTag = (GroupTag) obj;
            convertView = mLayoutInflater.inflate(R.layout.chat_grouplist_groups_item, null);
            TextView groupNameTextView = (TextView) convertView.findViewById(R.id.grouplist_groups_item_name);
            TextView groupCountTextView = (TextView) convertView.findViewById(R.id.grouplist_groups_item_count);

            groupNameTextView.setText(groupTag.getName());
            // The count sits between the two parenthesis strings, so a tag with count 3 shows 3
            // wrapped in them.
            groupCountTextView.setText(convertView.getContext().getString(R.string.chat_open_parenthesis_force_en) + groupTag.getCount() + convertView.getContext().getString(R.string.chat_close_parenthesis_force_en));
        } else {
            // Only a view that carries a Holder tag is reused as a group row; a header view has no
            // tag, so passing one in forces a new row inflation.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (Holder) convertView.getTag();
            } else {
                viewHolder = new Holder();
                convertView = mLayoutInflater.inflate(R.layout.chat_groups_list_item, null);
                viewHolder.mGroupHeadImage = (ImageView) convertView.findViewById(R.id.group_head_image);
                viewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
                viewHolder.mGroupIntroduction = (TextView) convertView.findViewById(R.id.group_introduction);
                convertView.setTag(viewHolder);
            }
            final Group group = (Group) obj;
            viewHolder.mGroupHeadImage = (ImageView) convertView.findViewById(R.id.group_head_image);
            // A fresh listener is set on each bind so that it captures this row's group; a
            // recycled view therefore opens the avatar of the group it now shows.
            viewHolder.mGroupHeadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AvatarManger.instance.clickAvatar(MessageEntity.GROUP, String.valueOf(group.getGid()), view.getContext());
                }
            });
            viewHolder.mGroupName.setText(group.getGroupName());
            // The introduction is cleared on every bind so that a recycled row never shows text
            // left over from another group.
            viewHolder.mGroupIntroduction.setText("");

            AvatarManger.instance.displayAvatar(MessageEntity.GROUP, String.valueOf(group.getGid()), viewHolder.mGroupHeadImage, true);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stay pinned; group rows scroll normally.
        if (viewType == TYPE_SECTION) {
            return true;
        }
        return false;
    }

    public int getItemViewType(int position) {
        Object obj = mGroupsList.get(position);
        if (obj instanceof GroupTag) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }

    }

    /**
     * Duplicate gids are ignored, and the mixed list is rebuilt only when the group is actually
     * added.
     */
    public void addGroup(Group group) {
        int index = indexOf(group.getGid());
        if (index < 0) {
            mOrigGroupsData.add(group);
            mGroupsList = GroupUtils.convertGroupList(mOrigGroupsData, mContext);
        }
    }

    /**
     * An unknown gid does nothing; otherwise the first entry with that gid is dropped and the
     * mixed list is rebuilt.
     */
    public void removeGroup(long gid) {
        int index = indexOf(gid);
        if (index >= 0) {
            mOrigGroupsData.remove(index);
            mGroupsList = GroupUtils.convertGroupList(mOrigGroupsData, mContext);
        }
    }

    /**
     * A linear scan that returns the index of the first group whose gid matches, or -1 when none
     * does.
     */
    private int indexOf(long gid) {
        if (mOrigGroupsData != null) {
            int size = mOrigGroupsData.size();
            for (int i = 0; i < size; i++) {
                if (mOrigGroupsData.get(i).getGid() == gid) {
                    return i;
                }
            }
        }
        return -1;
    }
}
