/*
 * The list screen shared by the group assistant tabs. onCreateView sets up the list and empty
 * view, registers for related-group events and loads. Every such event, and a tap on the failure
 * text, calls load() again. load() cancels any fetch in progress, runs the subclass's loadItems()
 * on an IO thread and hands the result to the adapter on the main thread. onDestroyView
 * unregisters and cancels, so no result arrives after the view is gone.
 */
package com.nd.module_im.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.IRelatedGroupObserver;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群助手的列表页: loads a page of related-group items off the main thread and reloads whenever
 * the SDK reports a change. Subclasses say which items and what a row reads.
 */
abstract class GroupAssistanceBaseFragment extends Fragment implements IRelatedGroupObserver, View.OnClickListener {

    /**
     * Passed to the SDK as the size of the single page a subclass loads.
     */
    static final int PAGE_SIZE = 100;

    protected ListView mListView;
    private TextView mTvEmpty;
    /**
     * Created with the fragment and kept when the view is recreated; setItems() replaces its whole
     * list.
     */
    private final ItemAdapter mAdapter = new ItemAdapter();
    /**
     * Holds the fetch in progress, if any; load() and onDestroyView() cancel it.
     */
    private Subscription mSubscription;

    protected abstract int getLayout();

    /**
     * Runs on a worker thread.
     */
    protected abstract List<RelatedGroup> loadItems() throws Exception;

    /**
     * Called on the main thread from getView(), once for each row shown.
     */
    protected abstract String getItemText(RelatedGroup pRelatedGroup);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), container, false);
        mListView = (ListView) root.findViewById(R.id.list);
        mTvEmpty = (TextView) root.findViewById(R.id.tvEmpty);
        // With no items the list shows mTvEmpty, whose text switches between the empty notice and
        // the retry prompt.
        mListView.setEmptyView(mTvEmpty);
        mListView.setAdapter(mAdapter);
        // Paired with the removal in onDestroyView, so events trigger loads only while the view
        // exists.
        _IMManager.instance.getMyGroups().addIRelatedGroupObserver(this);
        load();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _IMManager.instance.getMyGroups().removeIRelatedGroupObserver(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    protected void load() {
        // Cancelling the previous fetch means only the latest load can update the list, even when
        // events arrive in bursts.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Observable.create(new Observable.OnSubscribe<List<RelatedGroup>>() {
            @Override
            public void call(Subscriber<? super List<RelatedGroup>> subscriber) {
                try {
                    // An exception from the subclass goes to onError, and the adapter keeps its
                    // previous items.
                    subscriber.onNext(loadItems());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RelatedGroup>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty view becomes a retry button; it shows only when the list is
                        // empty, so a failure after a good load leaves the old items on screen.
                        mTvEmpty.setText(R.string.chat_group_assistance_load_failed_click_to_reload);
                        mTvEmpty.setOnClickListener(GroupAssistanceBaseFragment.this);
                    }

                    @Override
                    public void onNext(List<RelatedGroup> relatedGroups) {
                        // Success restores the normal empty text and removes the retry click, even
                        // when the list is empty.
                        mTvEmpty.setText(R.string.chat_group_assistance_empty_notice_message);
                        mTvEmpty.setOnClickListener(null);
                        mAdapter.setItems(relatedGroups);
                    }
                });
    }

    /**
     * Only the retry text registers this listener, so any click here means reload.
     */
    @Override
    public void onClick(View v) {
        load();
    }

    @Override
    public void onLoadListSuccess() {
        load();
    }

    /**
     * A failed SDK list load changes nothing; the screen keeps what it already shows.
     */
    @Override
    public void onLoadListFailed(Throwable e) {
    }

    /**
     * Any add, change or delete, plain or assistant, reloads the whole page instead of updating
     * the one item.
     */
    @Override
    public void onAdd(RelatedGroup relatedGroup) {
        load();
    }

    @Override
    public void onRelatedGroupChange(RelatedGroup relatedGroup) {
        load();
    }

    @Override
    public void onDelete(long groupId) {
        load();
    }

    @Override
    public void onAddAidRelatedGroup(RelatedGroup relatedGroup) {
        load();
    }

    @Override
    public void onAidRelatedGroupChange(RelatedGroup relatedGroup) {
        load();
    }

    /**
     * Rows show the avatar and name of the user who acted, what happened, and the status of an
     * item that needed an answer.
     */
    class ItemAdapter extends BaseAdapter {
        private List<RelatedGroup> mItems = new ArrayList<>();

        void setItems(List<RelatedGroup> items) {
            // A null result shows as an empty list, so getCount() does not fail.
            mItems = items == null ? new ArrayList<RelatedGroup>() : items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public RelatedGroup getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound fully below, including the status text, so no old value
            // remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_group_assistance_notice, parent, false);
            }
            RelatedGroup item = getItem(position);
            // The operator's id drives both the avatar and the cached display name.
            AvatarManger.instance.displayAvatar(MessageEntity.PERSON, item.getOperator(),
                    (ImageView) convertView.findViewById(R.id.iv_avatar), true);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                    NameCache.instance.getName(parent.getContext(), item.getOperator()));
            ((TextView) convertView.findViewById(R.id.tv_action)).setText(getItemText(item));
            TextView status = (TextView) convertView.findViewById(R.id.tv_status);
            RelatedGroupStatus relatedGroupStatus = item.getRelatedGroupStatus();
            // Only passed and denied items show a status; any other status, null included, clears
            // the text so a recycled row does not keep an old one.
            if (relatedGroupStatus == RelatedGroupStatus.PASSED) {
                status.setText(R.string.chat_group_assistance_passed);
            } else if (relatedGroupStatus == RelatedGroupStatus.DENIED) {
                status.setText(R.string.chat_group_assistance_denied);
            } else {
                status.setText("");
            }
            return convertView;
        }
    }
}
