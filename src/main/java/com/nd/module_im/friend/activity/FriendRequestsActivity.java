/*
 * Shows the friend request list in a header activity and hands every lifecycle callback to the
 * FriendRequestsView from the layout, which receives them through IActivityLifeCallback; the
 * activity itself only sets the header title and back button.
 */
package com.nd.module_im.friend.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.friend.view.FriendRequestsView;
import com.nd.module_im.friend.view.IActivityLifeCallback;

/**
 * 好友申请页
 */
public class FriendRequestsActivity extends BaseHeaderActivity {

    private FriendRequestsView mFriendRequestsView;
    private IActivityLifeCallback mIActivityLifeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_friend_requests);

        // The layout must hold a FriendRequestsView with id frv_main, because every lifecycle
        // method below calls through this reference with no null check.
        mFriendRequestsView = (FriendRequestsView) findViewById(R.id.frv_main);
        mIActivityLifeCallback = mFriendRequestsView;

        initComponent();
        initComponentValue();
        initEvent();

        // Forwarded only after the three init steps, so the view gets its onCreate once the header
        // has been set up.
        mIActivityLifeCallback.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIActivityLifeCallback.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIActivityLifeCallback.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIActivityLifeCallback.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIActivityLifeCallback.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIActivityLifeCallback.onDestroy();
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        // mTvTitle and mIvHeaderBack are inherited header fields, used here after
        // super.initComponent() has run.
        mTvTitle.setText(R.string.chat_friend_requests_list);
        mIvHeaderBack.setVisibility(View.VISIBLE);
    }
}
