/*
 * Drives the friend picker when it is used to add people to an existing group. set() must be
 * called first. onSelect() checks each pick against the member limit. finishSelect() sends the
 * invitations on an IO thread while a loading dialog blocks the screen. onActivityDestroy() drops
 * a pending request, and mSubscription is the in-flight flag these steps share.
 */
package com.nd.module_im.group.action;

import android.app.Activity;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.common.activity.SelectFriendsActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.group.exception.GroupExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选人后邀请进群: the friends chosen are invited into the group given to set(); the screen then
 * closes with RESULT_OK.
 */
public class ActionForAddGroupMember implements SelectFriendsActivity.Action {

    private SelectFriendsActivity mActivity;
    private long mGroupId;
    /**
     * A copy made in set(), so later changes to the caller's list do not change the count
     * onSelect() uses.
     */
    private List<String> mUnchangedUris;
    /**
     * Non-null only while an invitation request is running; finishLoading() clears it.
     */
    private Subscription mSubscription;
    private CustomLoadingDialog mLoadingDialog;

    @Override
    public void set(SelectFriendsActivity pActivity, long pGroupId, List<String> pUnchangedUris) {
        if (pActivity == null || pUnchangedUris == null) {
            throw new IllegalArgumentException();
        }
        mActivity = pActivity;
        mGroupId = pGroupId;
        mUnchangedUris = new ArrayList<>(pUnchangedUris);
    }

    /**
     * Returns false to reject the pick, counting pSelectedFriends plus the unchanged members. For
     * example, with a limit of 10, 3 unchanged plus 7 selected reaches 10 and is rejected, while 6
     * selected passes.
     */
    @Override
    public boolean onSelect(List<String> pSelectedFriends, String pAdded) {
        // A group holds at most GROUP_MEMBER_MAX_COUNT members, those already in it included.
        if (pSelectedFriends.size() + mUnchangedUris.size() >= MyGroups.GROUP_MEMBER_MAX_COUNT) {
            Toast.makeText(mActivity, mActivity.getString(R.string.chat_group_member_count_can_not_be_over_max,
                    MyGroups.GROUP_MEMBER_MAX_COUNT), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void finishSelect(final List<String> pSelectedFriends) {
        // A second tap while the invitation is in flight is ignored, so the same people are not
        // invited twice.
        if (mSubscription != null) {
            return;
        }
        // When nothing is chosen there is nothing to send, but the screen still closes with
        // RESULT_OK.
        if (pSelectedFriends == null || pSelectedFriends.isEmpty()) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            return;
        }
        mLoadingDialog = new CustomLoadingDialog(mActivity, mActivity.getString(R.string.chat_group_assistance_operating_please_waiting));
        // Not cancelable, so the user cannot close it and act again mid-request; only
        // finishLoading() dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        mSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Runs on an IO thread; a group missing locally or a failed invite throws here and
                // ends up in onError.
                try {
                    Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(mGroupId);
                    group.inviteMembers(pSelectedFriends.toArray(new String[pSelectedFriends.size()]));
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    // Runs on the main thread once the invite succeeds, then closes the picker
                    // with RESULT_OK.
                    @Override
                    public void onCompleted() {
                        finishLoading();
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open and the flag is cleared, so the user can try
                        // again; the toast prefers the server's message.
                        finishLoading();
                        Toast.makeText(mActivity, GroupExceptionUtil.getExceptionMessage(e,
                                R.string.chat_add_group_member_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean result) {
                    }
                });
    }

    @Override
    public void onActivityDestroy() {
        // Unsubscribing stops delivery, so neither the toast nor finish() runs against a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        finishLoading();
    }

    /**
     * Resets the in-flight flag and closes the dialog; calling it again does nothing more.
     */
    private void finishLoading() {
        mSubscription = null;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
