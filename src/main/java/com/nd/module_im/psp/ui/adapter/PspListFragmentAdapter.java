/*
 * Feeds an expandable list from a list of account groups that it owns: setData replaces them,
 * addData appends, and both redraw. Groups appear as headers with their group name. Each group's
 * sub-account list gives the children, each shown in a PspItemView from the grid item layout.
 */
package com.nd.module_im.psp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.psp.ui.widget.PspItemView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountGroup;

/**
 * 我的公众号: one header per account group and one PspItemView per account.
 */
public class PspListFragmentAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<OfficialAccountGroup> mGroups = new ArrayList<>();

    public PspListFragmentAdapter(Context context, ExpandableListView listView) {
        mContext = context;
    }

    public void setData(List<OfficialAccountGroup> data) {
        mGroups.clear();
        // Clears first and then reuses addData, so a null list leaves the adapter empty and still
        // redraws.
        addData(data);
    }

    public void addData(List<OfficialAccountGroup> data) {
        // A null list adds nothing but still notifies.
        if (data != null) {
            mGroups.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Read afresh from the group on each call, so the count follows that list as it is now.
        return mGroups.get(groupPosition).getSubOfficialAccount().size();
    }

    @Override
    public OfficialAccountGroup getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public OfficialAccountDetail getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getSubOfficialAccount().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and are not stable, so they change when groups are added or reordered.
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
            // Inflated without a parent; later calls reuse the view they are handed.
            convertView = View.inflate(mContext, R.layout.psp_group_list_group_view, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_psp_group_list_group_view)).setText(getGroup(groupPosition).getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled child view is taken to be a PspItemView, as the layout inflated below gives
        // one.
        PspItemView itemView = (PspItemView) convertView;
        if (itemView == null) {
            itemView = (PspItemView) View.inflate(mContext, R.layout.psp_gridlist_item, null);
        }
        itemView.setData(getChild(groupPosition, childPosition));
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can be selected, so child clicks reach the list's listener.
        return true;
    }
}
