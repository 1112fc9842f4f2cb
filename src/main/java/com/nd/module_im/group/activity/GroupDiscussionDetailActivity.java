/*
 * Opens the settings screen of a group or discussion. The root layout is built in code as a
 * vertical LinearLayout with a header, and the detail fragment for the group's tag is placed
 * inside it. start writes the group id, tag and from-chat flag into the intent, and onCreate reads
 * them back to choose and create the fragment. A tag that is neither GROUP nor DISCUSSION,
 * including a missing one, throws.
 */
package com.nd.module_im.group.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.BaseIMActivity;
import com.nd.module_im.group.fragment.DiscussionDetailFragment;
import com.nd.module_im.group.fragment.GroupDetailFragment;

import nd.sdp.android.im.sdk.group.enumConst.GroupTag;

/**
 * 群和讨论组的详情
 */
public class GroupDiscussionDetailActivity extends BaseIMActivity implements View.OnClickListener {
    /**
     * Intent key for whether the screen was opened from a chat. The value is passed on to the
     * fragment.
     */
    private static final String KEY_IS_FROM_CHAT = "IS_FROM_CHAT";

    /**
     * The literal keys here are the same strings as GROUP_ID and GROUP_TAG, which onCreate reads.
     */
    public static void start(Activity activity, long groupId, GroupTag groupTag, boolean isFromChat) {
        Intent intent = new Intent(activity, GroupDiscussionDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_tag", groupTag);
        intent.putExtra(KEY_IS_FROM_CHAT, isFromChat);

        activity.startActivity(intent);
    }

    public static final String GROUP_TAG = "group_tag";
    public static final String GROUP_ID = "group_id";
    /**
     * Fixed view id for the code-built root. The fragment is added to this container id, and a
     * restored fragment needs the same id to find its container again.
     */
    public static final int ID = 62432;

    private ImageView mBtnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the id extra is missing it defaults to 0, and if the tag extra is missing it is null,
        // which the tag check below rejects.
        long groupId = getIntent().getLongExtra(GROUP_ID, 0);
        GroupTag groupTag = (GroupTag) getIntent().getSerializableExtra(GROUP_TAG);
        boolean isFromChat = getIntent().getBooleanExtra(KEY_IS_FROM_CHAT, false);

        LinearLayout root = initView(groupTag);
        //添加fragment
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment;
        // GROUP uses the group detail fragment and DISCUSSION the discussion one. Any other value,
        // including null, throws IllegalArgumentException.
        if (groupTag == GroupTag.GROUP) {
            fragment = GroupDetailFragment.newInstance(groupId, isFromChat);
        } else if (groupTag == GroupTag.DISCUSSION) {
            fragment = DiscussionDetailFragment.newInstance(groupId, isFromChat);
        } else {
            throw new IllegalArgumentException();
        }
        // After recreation the FragmentManager restores the fragment it already added. Adding it
        // again only on a fresh start keeps a second copy out of the container.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(root.getId(), fragment).commit();
        }

        // The commit runs asynchronously, so the root is already the content view with its id in
        // place when the fragment is attached.
        setContentView(root);
    }

    @NonNull
    private LinearLayout initView(GroupTag groupTag) {
        // The header is inflated into the root first, so the fragment added later sits below it.
        LinearLayout root = new LinearLayout(this);
        root.setId(ID);
        root.setOrientation(LinearLayout.VERTICAL);
        //header
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.common_header, root, true);
        TextView tvTitle = (TextView) root.findViewById(R.id.common_tv_header_title);
        // GROUP shows the group settings title and every other tag shows the discussion settings
        // title.
        if (groupTag == GroupTag.GROUP) {
            tvTitle.setText(R.string.chat_group_setting);
        } else {
            tvTitle.setText(R.string.chat_discussion_setting);
        }
        mBtnReturn = (ImageView) root.findViewById(R.id.common_iv_header_back);
        mBtnReturn.setVisibility(View.VISIBLE);
        mBtnReturn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled, and it closes the screen.
        long id = v.getId();
        if (id == mBtnReturn.getId()) {
            finish();
        }
    }
}
