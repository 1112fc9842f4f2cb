/*
 * Shows the IM SDK's conversations as rows of RecentContactItemView. On each onResume, and on any
 * call to refresh, it reads them all again, wraps each one through the factory and sorts them. It
 * then swaps them into the list the adapter reads, toggles the empty text, and tells the activity
 * if it implements the listener. notifyDataSetChanged redraws the rows without reading again, and
 * scrollToTop jumps to the first row.
 */
package com.nd.module_im.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.widget.RecentContactItemView;
import com.nd.module_im.viewInterface.recentConversation.conversation.RecentConversationFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * The list of conversations: pinned ones first, then the latest message first; each row shows the
 * last message, its time and the unread count. The hosting activity, if it listens, is told after
 * each refresh.
 */
public class RecentContactListFragment extends Fragment {

    /** Told that the list was read again. */
    public interface onRecentContactFragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Owned here and changed only in place by refresh, so the adapter always reads this same list.
     */
    private final List<RecentConversation> mConversations = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private ListView mListView;
    private TextView mTvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_recent_contact_list, container, false);
        mListView = (ListView) view.findViewById(R.id.lv);
        mTvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reads the conversations again from the IM SDK. */
    public void refresh() {
        // With no view yet, or no view any more, there is no list or empty text to fill.
        if (getView() == null) {
            return;
        }
        // Built apart and swapped in whole afterwards, so the adapter never sees a half-filled
        // list.
        List<RecentConversation> list = new ArrayList<>();
        for (Conversation conversation : ConversationUtils.getAllConversations()) {
            RecentConversation recent = RecentConversationFactory.instance.createRecentConversation(conversation);
            // Conversations the factory makes no item for are left out.
            if (recent != null) {
                recent.resetLastMsg();
                list.add(recent);
            }
        }
        Collections.sort(list, new Comparator<RecentConversation>() {
            @Override
            public int compare(RecentConversation a, RecentConversation b) {
                // Higher up time comes first, then later time. Long.compare keeps the sign right
                // where subtracting longs could overflow. Example: up times 5 and 0 put the first
                // on top whatever the times are; with both at 0, time 200 comes before time 100.
                int pinned = Long.compare(b.getUpTime(), a.getUpTime());
                return pinned != 0 ? pinned : Long.compare(b.getTime(), a.getTime());
            }
        });
        mConversations.clear();
        mConversations.addAll(list);
        mAdapter.notifyDataSetChanged();
        // the tab host resumes the tab before it puts the tab's view back in the window: a list out
        // of the window hears no notice, and put back it lays out its rows only when asked to
        mListView.requestLayout();
        // The empty text shows only when no conversation made it through.
        mTvEmpty.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
        if (getActivity() instanceof onRecentContactFragmentRefreshListener) {
            ((onRecentContactFragmentRefreshListener) getActivity()).onRefresh();
        }
    }

    /** Shows the rows again as they are (names, avatars came in). */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * Gives rows by position. Item ids are the positions, so they change whenever the order does.
     */
    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public RecentConversation getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only when it is an item view; anything else gets a new one.
            RecentContactItemView item = convertView instanceof RecentContactItemView ? (RecentContactItemView) convertView
                    : new RecentContactItemView(parent.getContext());
            item.setData(getItem(position));
            return item;
        }
    }
}
