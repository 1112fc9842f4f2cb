/*
 * Shows one discussion's details and passes every user action to the injected presenter, which
 * calls back through the view methods to fill fields, show a pending dialog, toast or close.
 * onCreate reads the id from the arguments, looks up the conversation, injects the presenter and
 * subscribes to group changes. onCreateView binds the rows and asks the presenter to load.
 * onDestroy undoes the subscription and cancels the presenter's work.
 */
package com.nd.module_im.group.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.EditActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.widget.NoDisturbView;
import com.nd.module_im.group.activity.GroupMemberActivity;
import com.nd.module_im.group.dagger.DaggerDiscussionDetailComponent;
import com.nd.module_im.group.dagger.DiscussionDetailModule;
import com.nd.module_im.group.dialog.IosDialog;
import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;
import com.nd.module_im.group.widget.GroupDetailItem;

import java.util.Map;

import javax.inject.Inject;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

import rx.functions.Action0;

/**
 * 讨论组详情: name (anyone may rename), members, chat, clearing the messages, no-disturb and
 * quitting.
 */
public class DiscussionDetailFragment extends Fragment implements IDiscussionDetailPresenter.DiscussionDetailView, View.OnClickListener {

    private static final String KEY_IS_FROM_CHAT = "IS_FROM_CHAT";
    public static final String GROUP_ID = "group_id";
    /**
     * Request code for the rename screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_NAME = 10001;

    @Inject
    IDiscussionDetailPresenter mPresenter;

    private long mGroupId;
    /**
     * True when opened from the chat itself, so "start chatting" just goes back to it instead of
     * opening a new chat.
     */
    private boolean mIsFromChat;
    /**
     * Stays null when the lookup fails or finds no conversation; it is passed as is to the
     * no-disturb switch.
     */
    private String mConversationId;
    private GroupDetailItem mGdiName;
    private GroupDetailItem mGdiNumber;
    private GroupDetailItem mGdiShowMembers;
    private GroupDetailItem mGdiStartingChat;
    private GroupDetailItem mGdiDeleteAllMessage;
    private NoDisturbView mTbNoDisturb;
    private Button mBtnQuit;
    private CustomLoadingDialog mPendingDialog;
    private DiscussionListener mListener;

    /**
     * Creating the fragment through this factory puts the id and flag into the arguments, so they
     * survive the fragment being recreated.
     */
    public static DiscussionDetailFragment newInstance(long pGroupId, boolean pIsFromChat) {
        DiscussionDetailFragment fragment = new DiscussionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID, pGroupId);
        bundle.putBoolean(KEY_IS_FROM_CHAT, pIsFromChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids below 1 are rejected before anything else runs, including a missing key, which reads
        // as 0.
        if (getArguments() == null || getArguments().getLong(GROUP_ID) < 1) {
            throw new IllegalArgumentException(getString(R.string.chat_wrong_group_id));
        }
        mGroupId = getArguments().getLong(GROUP_ID);
        mIsFromChat = getArguments().getBoolean(KEY_IS_FROM_CHAT, false);
        try {
            // A failed lookup is only logged; the screen still opens without a conversation id.
            Conversation conversation = _IMManager.instance.getConversationByGroup(String.valueOf(mGroupId));
            if (conversation != null) {
                mConversationId = conversation.getConversationId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Injection must happen here, before onCreateView calls mPresenter.fresh().
        DaggerDiscussionDetailComponent.builder()
                .discussionDetailModule(new DiscussionDetailModule(this))
                .build()
                .inject(this);
        mListener = new DiscussionListener();
        // Registered for the fragment's whole life, not just its view, and removed in onDestroy.
        _IMManager.instance.getMyGroups().addGroupChangedObserver(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_discussion_detail, container, false);
        mGdiName = (GroupDetailItem) root.findViewById(R.id.gdi_name);
        mGdiNumber = (GroupDetailItem) root.findViewById(R.id.gdi_number);
        mGdiShowMembers = (GroupDetailItem) root.findViewById(R.id.gdi_show_members);
        mGdiStartingChat = (GroupDetailItem) root.findViewById(R.id.gdi_start_chatting);
        mGdiDeleteAllMessage = (GroupDetailItem) root.findViewById(R.id.gdi_delete_all_message);
        mTbNoDisturb = (NoDisturbView) root.findViewById(R.id.tbNoDisturbGroup);
        mBtnQuit = (Button) root.findViewById(R.id.btn_quit);
        // mConversationId was resolved in onCreate, which always runs before this method.
        mTbNoDisturb.setConversationId(mConversationId);
        setListener(this);
        // Loading starts only after the rows are bound, because the view setters write into them.
        mPresenter.fresh();
        return root;
    }

    /**
     * Passing null removes every click handler, which is how disableAllClick() freezes the screen;
     * the number row and the no-disturb switch are not touched.
     */
    private void setListener(View.OnClickListener listener) {
        mGdiName.setOnClickListener(listener);
        mGdiShowMembers.setOnClickListener(listener);
        mGdiStartingChat.setOnClickListener(listener);
        mGdiDeleteAllMessage.setOnClickListener(listener);
        mBtnQuit.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate; mTbNoDisturb is null-checked because onCreateView
        // may never have run.
        _IMManager.instance.getMyGroups().removeGroupChangedObserver(mListener);
        mPresenter.cancelAll();
        if (mTbNoDisturb != null) {
            mTbNoDisturb.removeObserver();
        }
        // Closes any pending dialog so it does not outlive the fragment.
        clearPending();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mGdiName.getId()) {
            // Opens the editor with the current label and name, passing 18 unchanged to
            // EditActivity.start; the result comes back through onActivityResult with
            // REQUEST_CODE_NAME.
            EditActivity.start(this, mGdiName.getLabelText(), mGdiName.getContentText(), 18, REQUEST_CODE_NAME);
        } else if (id == mGdiShowMembers.getId()) {
            GroupMemberActivity.startGroupMember(getActivity(), mGroupId, mGdiName.getContentText());
        } else if (id == mGdiStartingChat.getId()) {
            // From the chat, finishing this screen returns to that chat; otherwise a new chat is
            // opened for the group id.
            if (mIsFromChat) {
                getActivity().finish();
            } else {
                ActivityUtil.goChatActivity(getActivity(), String.valueOf(mGroupId), "", "", true);
            }
        } else if (id == mGdiDeleteAllMessage.getId()) {
            // Clearing and quitting both ask first; the presenter is called only when ok is
            // tapped.
            new IosDialog(getActivity(), R.string.chat_confirm_clear, new Action0() {
                @Override
                public void call() {
                    mPresenter.deleteAllMessage();
                }
            }).show();
        } else if (id == mBtnQuit.getId()) {
            new IosDialog(getActivity(), R.string.chat_sure_to_quit_discussion, new Action0() {
                @Override
                public void call() {
                    mPresenter.quit();
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new name is read from the "data" extra; a cancelled edit or a missing intent changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_NAME && data != null) {
            mPresenter.modifyName(data.getStringExtra("data"));
        }
    }

    @Override
    public void setName(String name) {
        mGdiName.setContentText(name);
    }

    @Override
    public void setNumber(String number) {
        mGdiNumber.setContentText(number);
    }

    @Override
    public void setMemberCount(int count) {
        mGdiShowMembers.setContentText(String.valueOf(count));
    }

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    /**
     * Any earlier dialog is closed first, so only one pending dialog is tracked; unlike the invite
     * flow, the user can cancel this one.
     */
    @Override
    public void pending(String hint) {
        clearPending();
        mPendingDialog = new CustomLoadingDialog(getActivity(), hint);
        mPendingDialog.setCancelable(true);
        mPendingDialog.show();
    }

    @Override
    public void clearPending() {
        if (mPendingDialog != null) {
            mPendingDialog.dismiss();
            mPendingDialog = null;
        }
    }

    @Override
    public void toast(String message) {
        ToastUtils.display(getActivity(), message);
    }

    @Override
    public void closeView() {
        // getActivity() is null once the fragment is detached, and an activity already finishing
        // is left alone.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Used by the presenter to stop further actions; dialogs that are already open still run their
     * actions.
     */
    @Override
    public void disableAllClick() {
        setListener(null);
    }

    /**
     * Closes the screen when the discussion goes away and follows its name.
     */
    class DiscussionListener extends GroupDiscussionDefaultListenerImpl {
        @Override
        public void onRemoveGroup(long pGid) {
            // Removal events for other groups are ignored.
            if (pGid == mGroupId) {
                mPresenter.onRemoveGroup();
            }
        }

        @Override
        public void onGroupInfoChange(Group pGroup, Map<String, Object> pData) {
            // A null group or null data is dropped before the id check; only changes to this
            // discussion reach the presenter.
            if (pGroup != null && pData != null && pGroup.getGid() == mGroupId) {
                mPresenter.onGroupInfoChange(pData);
            }
        }
    }
}
