/*
 * Lists friend groups with two optional row decorations. One is a delete button shown in delete
 * mode; the other is a check box column, shown whenever a selected position is set. The delete
 * button's tag carries its FriendGroup, so one listener serves every row.
 */
package com.nd.module_im.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendGroup;

/**
 * 好友分组管理列表: in delete mode each row shows a delete button tagged with its FriendGroup; the
 * selected row (select mode) shows a checked box.
 */
public class FriendGroupManagerAdapter extends BaseAdapter {

    private final Context mContext;
    private List<FriendGroup> mList = new ArrayList<>();
    private boolean mDeleteMode = false;
    /**
     * -1 turns select mode off and hides all boxes; any position of 0 or above shows boxes on
     * every row.
     */
    private int mSelected = -1;
    private View.OnClickListener mOnDeleteClickListener;

    public FriendGroupManagerAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<FriendGroup> list) {
        // Kept by reference, with no refresh here; callers call notifyDataSetChanged afterwards.
        mList = list == null ? new ArrayList<FriendGroup>() : list;
    }

    public void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setSelected(int position) {
        // Does not redraw on its own; call notifyDataSetChanged to move the check mark.
        mSelected = position;
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as the -1 from getSelected when nothing is selected, give
        // null.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chat_friend_group_manager_item, null);
        }
        FriendGroup group = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_friends_group_name)).setText(group.getFriendGroupName());
        View delete = convertView.findViewById(R.id.btDel);
        delete.setVisibility(mDeleteMode ? View.VISIBLE : View.GONE);
        delete.setTag(group);
        delete.setOnClickListener(mOnDeleteClickListener);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
        // For example, with mSelected at 2, every row shows a box and only row 2's box is checked.
        check.setVisibility(mSelected >= 0 ? View.VISIBLE : View.GONE);
        check.setChecked(position == mSelected);
        return convertView;
    }
}
