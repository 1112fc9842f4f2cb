/*
 * Backs a list of group members, one row per member showing an avatar and a display name with an
 * optional role suffix. The constructor keeps a reference to the caller's list without copying it,
 * so later edits to that list appear once the list view refreshes. getView reuses rows through a
 * Holder kept in the view tag. It takes the name from the member's note, or from NameCache by URI
 * when the note is empty, then appends an owner or administrator label in parentheses.
 */
package com.nd.module_im.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;

import java.util.List;

import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class GroupMembersAdapter extends BaseAdapter {

    private static final String TAG = GroupMembersAdapter.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private List<GroupMember> mGroupMembersList;
    private Context mContext;

    /**
     * Keeps callers on the public constructor, which sets the inflater and context that getView
     * relies on.
     */
    @SuppressWarnings("unused")
    private GroupMembersAdapter() {
    }

    public GroupMembersAdapter(Context context, List<GroupMember> groupMemberList) {
        mContext = context;
        mGroupMembersList = groupMemberList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mGroupMembersList != null ? mGroupMembersList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGroupMembersList != null && position < mGroupMembersList.size() ? mGroupMembersList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mGroupMembersList == null || position > mGroupMembersList.size()) {
            return null;
        }
        Holder viewHolder;
        StringBuilder memberNameText = new StringBuilder();
        // Inflation and the findViewById lookups run only when no recycled view is offered;
        // recycled views bring their Holder back through the tag.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.chat_group_members_list_item, null);
            viewHolder.mIvGroupMemberHeadImage = (ImageView) convertView.findViewById(R.id.group_member_head_image);
            viewHolder.mTvGroupMemberName = (TextView) convertView.findViewById(R.id.group_member_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, mGroupMembersList.get(position).getUri(), viewHolder.mIvGroupMemberHeadImage, true);
        String uname = null;
        // A non-empty note takes priority over the cached name; a null or empty note falls back to
        // a NameCache lookup by the member's URI.
        if(TextUtils.isEmpty(mGroupMembersList.get(position).getNote())){
            uname = NameCache.instance.getName(mContext,mGroupMembersList.get(position).getUri());
        }else{
            uname = mGroupMembersList.get(position).getNote();
        }
        memberNameText.append(uname);
        // Owners and admins get the role label between the open and close parenthesis strings;
        // every other role shows the bare name. For example, an owner with name "Li" renders as
        // "Li" followed by open-parenthesis, owner label and close-parenthesis.
        if (mGroupMembersList.get(position).getRole() == GroupMemberRole.GroupMemberRoleOwner) {
            memberNameText.append(mContext.getString(R.string.chat_open_parenthesis)).append(convertView.getContext().getString(R.string.chat_group_owner)).
                    append(mContext.getString(R.string.chat_close_parenthesis));
        } else if (mGroupMembersList.get(position).getRole() == GroupMemberRole.GroupMemberRoleAdmin) {
            memberNameText.append(mContext.getString(R.string.chat_open_parenthesis)).append(convertView.getContext().getString(R.string.chat_group_administrator)).
                    append(mContext.getString(R.string.chat_close_parenthesis));
        }
        viewHolder.mTvGroupMemberName.setText(memberNameText.toString());
        return convertView;
    }


    /**
     * Caches the two child views of a member row so rebinding a recycled row skips view lookups.
     */
    static class Holder {
        ImageView mIvGroupMemberHeadImage;
        TextView mTvGroupMemberName;
    }
}
