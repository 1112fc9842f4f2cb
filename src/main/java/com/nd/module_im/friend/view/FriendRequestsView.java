/*
 * List screen for incoming friend requests, driven by lifecycle calls forwarded from its activity.
 * onCreate sets up the adapter, whose accept and refuse clicks go to the presenter, then creates
 * the presenter and starts the first load. The presenter answers through the View callbacks, which
 * refill the adapter or show toasts; onDestroy releases the presenter.
 */
package com.nd.module_im.friend.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.friend.adapter.FriendRequestsAdapter;
import com.nd.module_im.friend.presenter.IFriendRequestsPresenter;
import com.nd.module_im.friend.presenter.impl.FriendRequestsPresenter;
import com.nd.module_im.im.util.ExceptionUtils;

import java.util.List;

import nd.sdp.android.im.contact.friend.model.FriendRequest;

/**
 * 好友请求列表视图: lists the friend requests with accept and refuse buttons; the holding
 * activity forwards its life callbacks.
 */
public class FriendRequestsView extends FrameLayout implements IActivityLifeCallback, IFriendRequestsPresenter.View {

    private ListView mListView;
    private TextView mTvEmpty;
    private FriendRequestsAdapter mAdapter;
    private IFriendRequestsPresenter mPresenter;

    public FriendRequestsView(Context context) {
        super(context);
    }

    public FriendRequestsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child layout is inflated into this view here, so mListView and mTvEmpty exist only
        // after XML inflation has finished; onCreate depends on them.
        inflate(getContext(), R.layout.chat_view_friend_requests, this);
        mListView = (ListView) findViewById(R.id.list);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // The empty view also serves as the loading indicator: onCreate shows the loading text,
        // and both load results switch it to the no-requests text.
        mListView.setEmptyView(mTvEmpty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mAdapter = new FriendRequestsAdapter(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the clicked view's tag to hold that row's FriendRequest.
                mPresenter.accept((FriendRequest) v.getTag());
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.refuse((FriendRequest) v.getTag());
            }
        });
        mListView.setAdapter(mAdapter);
        mTvEmpty.setText(R.string.chat_loading_friend_request_text);
        // Created after the adapter, because the presenter's callbacks use mAdapter. Its
        // constructor already registers for request events.
        mPresenter = new FriendRequestsPresenter(this);
        mPresenter.loadRequests();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Null if onCreate never ran, in which case there is nothing to release.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void showRequests(List<FriendRequest> requests) {
        mTvEmpty.setText(R.string.chat_no_friend_request_text);
        mAdapter.setList(requests);
    }

    @Override
    public void showLoadFailed(Throwable e) {
        mTvEmpty.setText(R.string.chat_no_friend_request_text);
        toast(e, R.string.chat_friend_request_fail_text);
    }

    @Override
    public void onHandled(FriendRequest request, boolean accept) {
        // handle has already changed request.state, so only a redraw is needed; an accept shows no
        // toast.
        mAdapter.notifyDataSetChanged();
        if (!accept) {
            ToastUtils.display(getContext(), R.string.chat_refuse_friend_request_successfully);
        }
    }

    @Override
    public void onHandleFailed(FriendRequest request, boolean accept, Throwable e) {
        toast(e, accept ? R.string.chat_friend_request_fail_text : R.string.chat_refuse_friend_request_failed);
    }

    /**
     * Uses the exception's display message when there is one, and the given default otherwise.
     * Example: onHandleFailed(request, false, null) shows chat_refuse_friend_request_failed.
     */
    private void toast(Throwable e, int defaultMessage) {
        String msg = e == null ? null : ExceptionUtils.getDisplayMessage(getContext(), e);
        if (TextUtils.isEmpty(msg)) {
            msg = getContext().getString(defaultMessage);
        }
        ToastUtils.display(getContext(), msg);
    }
}
