/*
 * Lets the user approve or deny one pending group to-do, a join request or an invitation held in a
 * RelatedGroup, and open the profile of the user it came from. onApprove runs the SDK call on an
 * IO thread and reports back on the main thread, where the view's pending state is cleared and a
 * toast shows the outcome. mSubscription is shared by the request and onActivityDestroy: it is set
 * while a request runs, and it lets the view's teardown cancel delivery.
 */
package com.nd.module_im.group.presenter.impl;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.GroupAssistanceDetailPresenter;

import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A join request is answered by the group's admin through the group; an invitation by the invited
 * user through MyGroups. The to-do item then takes the new status.
 */
public class GroupAssistanceDetailPresenterImpl implements GroupAssistanceDetailPresenter {

    private View mView;
    private final RelatedGroup mRelatedGroup;
    /**
     * Non-null from the start of onApprove until onCompleted or onError, which makes it the guard
     * against a second tap.
     */
    private Subscription mSubscription;

    public GroupAssistanceDetailPresenterImpl(View pView, RelatedGroup pRelatedGroup) {
        mView = pView;
        mRelatedGroup = pRelatedGroup;
    }

    @Override
    public void onApprove(final boolean pApprove) {
        // A request is already running, so the tap is ignored rather than sending a second answer
        // for the same to-do.
        if (mSubscription != null) {
            return;
        }
        mView.pending(R.string.chat_group_assistance_operating_please_waiting, false);
        mSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    MyGroups myGroups = _IMManager.instance.getMyGroups();
                    boolean result;
                    if (mRelatedGroup.getRelatedGroupFlag() == RelatedGroupFlag.JoinRequest) {
                        // The group must be in the local cache; if it is not, result is false and
                        // the user sees the generic error toast.
                        Group group = myGroups.getLocalGroupByGid(mRelatedGroup.getGroupId());
                        result = group != null && group.approveMember(mRelatedGroup.getOperator(), pApprove);
                    } else {
                        result = myGroups.approveGroupInvitation(mRelatedGroup.getGroupId(),
                                mRelatedGroup.getOperator(), pApprove);
                    }
                    // The stored status changes only when the server call returned true, so a
                    // failed answer leaves the to-do open for another try.
                    if (result) {
                        myGroups.updateAidRelatedGroupStatus(mRelatedGroup.getMessageId(),
                                pApprove ? RelatedGroupStatus.PASSED : RelatedGroupStatus.DENIED);
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Exceptions from the SDK calls, the status update included, reach onError
                    // instead of escaping on the IO thread.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Cleared here and not in onNext, since onCompleted follows onNext in the
                        // stream; until then taps are still ignored.
                        mSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSubscription = null;
                        mView.clearPending();
                        // The exception's own message is shown if GroupExceptionUtil finds one,
                        // otherwise the generic search error text.
                        mView.toast(GroupExceptionUtil.getExceptionMessage(e, R.string.chat_group_search_error));
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mView.clearPending();
                        if (result) {
                            mView.toast(pApprove ? R.string.chat_group_assistance_passed : R.string.chat_group_assistance_denied);
                        } else {
                            mView.toast(R.string.chat_group_search_error);
                        }
                    }
                });
    }

    @Override
    public void gotoUserHome() {
        AvatarManger.instance.clickAvatar(MessageEntity.PERSON, mRelatedGroup.getOperator(), mView.getContext());
    }

    @Override
    public void onActivityDestroy() {
        // Unsubscribing stops the callbacks from touching a view that is being destroyed; nulling
        // lets a later onApprove run again.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mView.clearPending();
    }
}
