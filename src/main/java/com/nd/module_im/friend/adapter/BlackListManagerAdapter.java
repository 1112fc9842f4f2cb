/*
 * Lists blacklisted uris as FriendView rows and toggles a delete button on each row. One shared
 * click listener serves all rows by reading the uri from the clicked button's tag.
 */
package com.nd.module_im.friend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.FriendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表: one row per blacklisted uri; in delete mode each row shows a delete button whose
 * tag is the row's uri.
 */
public class BlackListManagerAdapter extends BaseAdapter {

    private List<String> mList = new ArrayList<>();
    private boolean mDeleteMode = false;
    private View.OnClickListener mOnDeleteClickListener;

    public void setList(List<String> list) {
        // Kept by reference, and no refresh happens here. Callers call notifyDataSetChanged after
        // setting it, unlike setDeleteMode, which refreshes itself.
        mList = list == null ? new ArrayList<String>() : list;
    }

    public void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendView friendView = (FriendView) convertView;
        if (friendView == null) {
            // The layout's root must be a FriendView, or the cast fails. Inflating without a
            // parent leaves the layout params to the list.
            friendView = (FriendView) View.inflate(parent.getContext(), R.layout.chat_blacklist_manager_item, null);
        }
        String uri = mList.get(position);
        // The recycled view is rebound to this row's uri on every call.
        friendView.initComponentValue(uri);
        View delete = friendView.findViewById(R.id.btDel);
        // Visibility, tag and listener are set on every bind, because recycled rows still carry
        // the values of the row they showed before.
        delete.setVisibility(mDeleteMode ? View.VISIBLE : View.GONE);
        delete.setTag(uri);
        delete.setOnClickListener(mOnDeleteClickListener);
        return friendView;
    }
}
