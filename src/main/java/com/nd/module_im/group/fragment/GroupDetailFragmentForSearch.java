/*
 * Shows a group found by search, with its name, number and avatar taken from the Parcelable
 * argument, and lets the user ask to join it with a note. A click opens a text dialog; when that
 * dialog is dismissed with text, join shows a loading dialog and calls the SDK on an io thread.
 * The outcome comes back on the main thread as a toast, and the activity closes if the user was
 * accepted. mSubscription also serves as a busy flag, so only one join runs at a time. onDestroy
 * unsubscribes and closes the loading dialog.
 */
package com.nd.module_im.group.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.module_im.R;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.dialog.EditNameDialog;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.widget.GroupDetailItem;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索到的群(不是我的群): name, number and avatar, and a button to ask to join with a note.
 */
public class GroupDetailFragmentForSearch extends Fragment implements View.OnClickListener {

    private static final String KEY_GROUP = "group";

    /**
     * Set in onCreate from the arguments and read by onCreateView and join, so the fragment has to
     * be built with newInstance.
     */
    private Group mGroup;
    /**
     * Non-null while a join request is running, and join returns at once while it is set.
     */
    private Subscription mSubscription;
    /**
     * The loading dialog of the current join; clearPending dismisses it and sets this field to
     * null.
     */
    private CustomLoadingDialog mLoadingDialog;

    public static GroupDetailFragmentForSearch newInstance(Group pGroup) {
        GroupDetailFragmentForSearch fragment = new GroupDetailFragmentForSearch();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_GROUP, pGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group is read from the arguments, which Android keeps when it recreates the
        // fragment.
        mGroup = getArguments().getParcelable(KEY_GROUP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_group_detail_for_search, container, false);
        ((GroupDetailItem) root.findViewById(R.id.gdi_name)).setContentText(mGroup.getGroupName());
        ((GroupDetailItem) root.findViewById(R.id.gdi_number)).setContentText(String.valueOf(mGroup.getGid()));
        AvatarManger.instance.displayAvatar(MessageEntity.GROUP, String.valueOf(mGroup.getGid()),
                (ImageView) root.findViewById(R.id.iv_avatar), true);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the callbacks, so no toast or finish() reaches the activity after
        // the fragment is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        clearPending();
    }

    @Override
    public void onClick(View v) {
        EditNameDialog dialog = new EditNameDialog(getActivity());
        dialog.show();
        dialog.setInputEmpty(true);
        dialog.initTitleAndValue(getString(R.string.chat_request_join_group),
                getString(R.string.chat_please_type_request_reason), null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EditNameDialog editNameDialog = (EditNameDialog) dialogInterface;
                // Only a non-null mEditedName starts a join, and it is reset to null first so a
                // later dismiss of the same dialog does not send the request again.
                if (editNameDialog.mEditedName != null) {
                    String note = editNameDialog.mEditedName;
                    editNameDialog.mEditedName = null;
                    join(note);
                }
            }
        });
    }

    private void join(final String pNote) {
        // A second tap while a request is running is ignored.
        if (mSubscription != null) {
            return;
        }
        mLoadingDialog = new CustomLoadingDialog(getActivity(), getString(R.string.chat_group_assistance_operating_please_waiting));
        mLoadingDialog.show();
        mSubscription = Observable.create(new Observable.OnSubscribe<GroupJoinResult>() {
            @Override
            public void call(Subscriber<? super GroupJoinResult> subscriber) {
                try {
                    // joinGroup blocks, so it runs on the io scheduler, and any exception it
                    // throws is passed to onError.
                    subscriber.onNext(_IMManager.instance.getMyGroups().joinGroup(mGroup.getGid(), pNote));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupJoinResult>() {
                    @Override
                    public void onCompleted() {
                        // Only completion or error clears the busy flag, and both come after
                        // onNext has handled the result.
                        mSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSubscription = null;
                        clearPending();
                        ToastUtils.display(getActivity(), GroupExceptionUtil.getExceptionMessage(e, R.string.chat_join_group_failed));
                    }

                    @Override
                    public void onNext(GroupJoinResult result) {
                        // There are three outcomes: accepted closes the activity, rejected says
                        // so, and any other result is reported as a request sent.
                        clearPending();
                        if (result == GroupJoinResult.GroupJoinAccepted) {
                            ToastUtils.display(getActivity(), R.string.chat_join_success);
                            getActivity().finish();
                        } else if (result == GroupJoinResult.GroupJoinRejected) {
                            ToastUtils.display(getActivity(), R.string.chat_group_assistance_reject_you_join);
                        } else {
                            ToastUtils.display(getActivity(), R.string.chat_join_group_request_sent);
                        }
                    }
                });
    }

    /**
     * Does nothing when no dialog is showing, so onDestroy and the callbacks can both call it.
     */
    private void clearPending() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
