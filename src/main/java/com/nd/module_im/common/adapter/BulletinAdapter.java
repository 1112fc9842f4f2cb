/*
 * Feeds a ListView from a list of GroupNotice. Each row uses the platform's one-line text layout
 * and is filled with the notice's content.
 */
package com.nd.module_im.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nd.sdp.android.im.contact.group.GroupNotice;

/**
 * A group's notices, the newest first: one text row each.
 */
public class BulletinAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied: changes the caller makes to this list show only after
     * notifyDataSetChanged.
     */
    private final List<GroupNotice> mNotices;

    public BulletinAdapter(Context context, List<GroupNotice> notices) {
        mContext = context;
        mNotices = notices;
    }

    @Override
    public int getCount() {
        return mNotices.size();
    }

    @Override
    public GroupNotice getItem(int position) {
        return mNotices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text replaced; otherwise a new row is inflated
        // without attaching it to the parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getContent());
        return view;
    }
}
