/*
 * Lists friend requests as FriendView rows whose buttons and tip label depend on two request
 * fields, state and operator. Only a waiting request with operator 1 shows the accept and refuse
 * buttons; every other row shows a tip text chosen from its state. Both buttons carry the request
 * as their tag, so the two listeners given at construction serve all rows.
 */
package com.nd.module_im.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.widget.contact.FriendView;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendRequest;

/**
 * 好友请求列表: a request still waiting (state -1) that was sent to the current user (operator 1)
 * shows accept and refuse buttons, tagged with the request; the others show their state.
 */
public class FriendRequestsAdapter extends BaseAdapter {

    /**
     * State values as this adapter reads them; any state other than these two counts as refused.
     */
    private static final int STATE_WAITING = -1;
    private static final int STATE_ACCEPTED = 0;
    private static final int OPERATOR_RECEIVED = 1;

    private final Context mContext;
    private List<FriendRequest> mRequests = new ArrayList<>();
    private View.OnClickListener mOnAcceptListener;
    private View.OnClickListener mOnRefuseListener;

    public FriendRequestsAdapter(Context context, View.OnClickListener onAccept, View.OnClickListener onRefuse) {
        mContext = context;
        mOnAcceptListener = onAccept;
        mOnRefuseListener = onRefuse;
    }

    public void setList(List<FriendRequest> requests) {
        // Kept by reference; the list refreshes at once.
        mRequests = requests == null ? new ArrayList<FriendRequest>() : requests;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRequests.size();
    }

    @Override
    public FriendRequest getItem(int position) {
        return mRequests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendView friendView = (FriendView) convertView;
        if (friendView == null) {
            friendView = (FriendView) View.inflate(mContext, R.layout.chat_friendlist_friend_request_layout, null);
        }
        FriendRequest request = getItem(position);
        friendView.initComponentValue(request.uri);
        // A missing note sets an empty description, which also clears any text left from a
        // recycled row.
        friendView.setDescription(TextUtils.isEmpty(request.note) ? "" : request.note);
        friendView.setTag(request);

        View accept = friendView.findViewById(R.id.user_item_accpet_btn);
        View refuse = friendView.findViewById(R.id.user_item_refuse_btn);
        TextView tips = (TextView) friendView.findViewById(R.id.user_item_tips_text);
        boolean waiting = request.state == STATE_WAITING;
        boolean received = request.operator == OPERATOR_RECEIVED;
        // Visibility, tags and listeners are reset on each bind, because rows are recycled.
        accept.setVisibility(waiting && received ? View.VISIBLE : View.GONE);
        refuse.setVisibility(waiting && received ? View.VISIBLE : View.GONE);
        accept.setTag(request);
        refuse.setTag(request);
        accept.setOnClickListener(mOnAcceptListener);
        refuse.setOnClickListener(mOnRefuseListener);
        if (waiting && received) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            // For example, state -1 with any other operator shows chat_friend_requested, state 0
            // shows chat_friend_accepted, and state 1 or any other value shows
            // chat_friend_refused.
            tips.setText(waiting ? R.string.chat_friend_requested
                    : request.state == STATE_ACCEPTED ? R.string.chat_friend_accepted : R.string.chat_friend_refused);
        }
        return friendView;
    }
}
