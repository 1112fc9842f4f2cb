/*
 * Drives the group detail screen. Each action shows a pending message, runs an Rx chain on the io
 * scheduler and reports back on the Android main thread with view updates or a toast. The actions
 * are refresh, changing the join policy, introduction or avatar, and dismissing. Reads come from
 * the SDK's locally cached group through the base class's getGroupObservable and
 * getDetailObservable. Writes go through getModificationObservable, which merges one changed field
 * into the group's extended info before sending it. fresh, dismiss, modifyJoinPolicy and
 * modifyIntroduction add their subscriptions to the shared mCompositeSubscription, which
 * cancelAll() unsubscribes, and pushed changes arrive through onInfoChange and onRoleChange to
 * patch single view fields.
 */
package com.nd.module_im.group.presenter.impl;

import android.content.Context;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.IGroupDetailPresenter;
import com.nd.module_im.group.presenter.IGroupDiscussionPresenterSuper;
import com.nd.module_im.group.util.GroupUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * The view given to the constructor must also implement GroupDetailView, because most updates cast
 * mView to it and the cast throws ClassCastException at the first such call otherwise.
 */
public class GroupDetailPresenter extends GroupDiscussionPresenterSuper implements IGroupDetailPresenter {

    private static final String TAG = GroupDetailPresenter.class.getSimpleName();
    /**
     * Key in fresh's combined map that carries the member role as an enum name, which onNext
     * parses back with GroupMemberRole.valueOf.
     */
    public static final String ROLE = "role";
    /**
     * Guards fresh() against overlapping runs; it is set back to false after a refresh completes
     * or fails, so a later fresh() call can run again.
     */
    private boolean mIsFreshing = false;//防止刷新太过频繁

    public GroupDetailPresenter(SuperView view, Context context) {
        super(view, context);
    }

    @Override
    protected String getModificationNameHint() {
        return mContext.getString(R.string.chat_modifying_group_name);
    }

    @Override
    protected String getModificationMessageConfigHint() {
        return mContext.getString(R.string.chat_modifying_group_message_config);
    }

    @Override
    protected String getQuitFailedHint() {
        return mContext.getString(R.string.chat_quit_group_failed);
    }

    @Override
    protected String getQuitSuccessHint() {
        return mContext.getString(R.string.chat_quit_group_success);
    }

    @Override
    protected String getQuitHint() {
        return mContext.getString(R.string.chat_quiting_group_please_wait);
    }

    /**
     * Only keys present in the pushed map are applied, so an update carrying just "notice" leaves
     * the name and other fields as they are. Values are cast directly: gname, notice and
     * introduction must be Strings, and request_policy must be an Integer code that forValue turns
     * into an enum and GroupUtil turns into display text.
     */
    @Override
    protected void onInfoChange(Map<String, Object> data) {
        if (data.containsKey("gname")) {
            mView.setName((String) data.get("gname"));
        }
        if (data.containsKey("notice")) {
            ((GroupDetailView) mView).setNotice((String) data.get("notice"));
        }
        if (data.containsKey("introduction")) {
            ((GroupDetailView) mView).setIntroduction((String) data.get("introduction"));
        }
        if (data.containsKey("request_policy")) {
            GroupJoinRequestPolicy policy = GroupJoinRequestPolicy.forValue((Integer)data.get(
                    "request_policy"));
            String policyString = GroupUtil.getGroupJoinPolicyString(policy, mContext);
            ((GroupDetailView) mView).setRequestJoinPolicy(policyString);
        }
    }

    /**
     * For an owner change the first uri in the list is shown as the owner. The role label changes
     * only when the current user's uri, from IMGlobalVariable.getCurrentUri(), is among the uris.
     */
    @Override
    public void onRoleChange(List<String> uris, GroupMemberRole role) {
        if (role == GroupMemberRole.GroupMemberRoleOwner) {
            ((GroupDetailView) mView).setOwner(uris.get(0));
        }
        for (String uri : uris) {
            if (uri.equals(IMGlobalVariable.getCurrentUri())) {
                ((GroupDetailView) mView).setRole(role);
            }
        }
    }

    /**
     * The policy is sent as its integer value in string form, so a policy whose getValue() is 2
     * goes out as "2". The pending message is cleared in onCompleted or onError, whichever ends
     * the chain.
     */
    @Override
    public void modifyJoinPolicy(GroupJoinRequestPolicy policy) {
        mView.pending(mContext.getString(R.string.chat_modifying_group_request_policy));
        Subscription modificationPolicySubscription = getModificationObservable(mGroupId,
                "request_policy", String.valueOf(policy.getValue()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_group_modify_request_policy_failed);
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        //更新界面
                        mView.toast(mContext.getString(R.string.chat_modify_success));
                        // The label shown comes from the request_policy in the map returned by
                        // modifyGroupDetail, read as an Integer, not from the policy argument.
                        int policyInt = (Integer)map.get("request_policy");
                        GroupJoinRequestPolicy policyNew = GroupJoinRequestPolicy.forValue(policyInt);
                        ((GroupDetailView)mView).setRequestJoinPolicy(GroupUtil.getGroupJoinPolicyString
                                (policyNew, mContext));
                    }
                });
        mCompositeSubscription.add(modificationPolicySubscription);
    }

    /**
     * zipWith pairs the cached Group with its extended-info map and emits once both have emitted.
     * All conversion to display strings happens in the zip function on the io thread, so onNext
     * only sets view fields on the main thread.
     */
    @Override
    public void fresh() {
        //防止没操作两次
        if(!mIsFreshing){
            mIsFreshing = true;
            mView.pending(mContext.getString(R.string.chat_getting_group_detail_please_wait));

            Subscription groupSubscription = getGroupObservable(mGroupId).zipWith(getDetailObservable
                    (mGroupId), new Func2<Group,
                    Map<String, Object>, Map<String, String>>() {
                @Override
                public Map<String, String> call(Group group, Map<String, Object> detail) {
                    Map<String, String> map = new HashMap<>();
                    map.put("gname", (String) detail.get("gname"));
                    // The message configuration comes from the Group object, while every other
                    // field here comes from the extended-info map.
                    String messageConfig = GroupUtil.getMessageConfigString(group.getMessageConfig(),
                            mContext, false);
                    map.put("message_config", messageConfig);
                    map.put("gno", (String) detail.get("gno"));
                    map.put("owner_uri", (String) detail.get("owner_uri"));
                    map.put("notice", (String) detail.get("notice"));
                    map.put("introduction", (String) detail.get("introduction"));
                    // The role travels as the enum constant's name(), for example
                    // "GroupMemberRoleOwner", and onNext restores it with valueOf on the same
                    // enum.
                    map.put(ROLE, group.getRole().name());
                    //获取群申请权限
                    GroupJoinRequestPolicy policy = GroupJoinRequestPolicy.forValue
                            ((Integer) detail.get("request_policy"));
                    String policyString = GroupUtil.getGroupJoinPolicyString(policy, mContext);
                    map.put("request_policy", policyString);
                    return map;

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Map<String, String>>() {
                        @Override
                        public void onCompleted() {
                            //整体刷新成功，则说明已经处于未刷新状态
                            Observable.just(false).delay(1000, TimeUnit.MILLISECONDS,Schedulers.io())
                                    .observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    mIsFreshing = aBoolean;
                                }
                            },new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                            mView.clearPending();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.clearPending();
                            mView.toast(GroupExceptionUtil.getExceptionMessage(e, R.string
                                    .chat_fetch_group_detail_failed));
                            // A failed fetch disables all clicks and clears mIsFreshing, so a
                            // later fresh() call can refresh the screen again.
                            mView.disableAllClick();
                            mIsFreshing = false;
                        }

                        @Override
                        public void onNext(Map<String, String> detail) {
                            mView.setName(detail.get("gname"));
                            ((GroupDetailView) mView).setAvatar();
                            mView.setNumber(detail.get("gno"));
                            ((GroupDetailView) mView).setOwner(detail.get("owner_uri"));
                            ((GroupDetailView) mView).setNotice(detail.get("notice"));
                            ((GroupDetailView) mView).setIntroduction(detail.get(
                                    "introduction"));
                            ((GroupDetailView) mView).setRequestJoinPolicy(detail.get(
                                    "request_policy"));
                            ((GroupDetailView) mView).setRole(GroupMemberRole.valueOf(detail.get(ROLE)));
                        }
                    });
            mCompositeSubscription.add(groupSubscription);
        }

    }

    /**
     * Calls the SDK's dismissGroup on the io thread. onNext closes the view for either boolean it
     * receives and does not check the value.
     */
    @Override
    public void dismiss() {
        mView.pending(mContext.getString(R.string.chat_dismissing_group));

        Subscription dismissSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = false;
                try {
                    result = _IMManager.instance.getMyGroups().dismissGroup(mGroupId);
                } catch (ResourceException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_dismiss_group_failed);
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        //解散成功,关闭界面
                        mView.closeView();
                    }
                });
        mCompositeSubscription.add(dismissSubscription);
    }

    /**
     * Loads the cached Group, then flatMaps it into an Observable driven by setGroupAvatar's
     * listener. onNotifyPostExecute emits one UploadImageResult and completes, and
     * onNotifyPostFail signals an error. The chain therefore ends with the success toast in
     * onCompleted or the error toast in onError, and a thrown DaoException takes the error path as
     * well.
     */
    @Override
    public void modifyAvatar(final String filePath) {
        mView.pending(mContext.getString(R.string.chat_group_modifying_group_avatar));
        getGroupObservable(mGroupId).flatMap(new Func1<Group, Observable<UploadImageResult>>() {
            @Override
            public Observable<UploadImageResult> call(final Group group) {
                return Observable.create(new Observable.OnSubscribe<UploadImageResult>() {
                    @Override
                    public void call(final Subscriber<? super UploadImageResult> subscriber) {
                        try {
                            group.setGroupAvatar(filePath, mContext, new IDataProcessListener() {
                                // Progress and begin callbacks are left empty; only the final
                                // success or failure drives the Observable.
                                @Override
                                public void onNotifyProgress(String remoteUrl, String localFilePath, boolean
                                        isDownFile, long progress, long total) {

                                }

                                @Override
                                public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean
                                        isDownFile, Exception e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean
                                        isDownFile) {

                                }

                                @Override
                                public void onNotifyPostExecute(String remoteUrl, String localFilePath, boolean
                                        isDownFile, Object result) {
                                    subscriber.onNext(new UploadImageResult(remoteUrl, localFilePath, isDownFile,
                                            result));
                                    subscriber.onCompleted();
                                }
                            });
                        } catch (DaoException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadImageResult>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                        mView.toast(mContext.getString(R.string.chat_modify_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, R.string
                                .chat_modify_group_avatar_error);
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(UploadImageResult result) {
                        //更新界面
                        getGroupObservable(mGroupId).subscribe(new Observer<Group>() {
                                                                   @Override
                                                                   public void onCompleted() {

                                                                   }

                                                                   @Override
                                                                   public void onError(Throwable e) {

                                                                   }

                                                                   @Override
                                                                   public void onNext(Group group) {
                                                                       // The cache entry is keyed by the group id as a
                                                                       // decimal string, for example "42". Removing it
                                                                       // before setAvatar keeps the view from reusing the
                                                                       // previous image.
                                                                       AvatarManger.instance.removeCache(MessageEntity.GROUP, "" + mGroupId);
                                                                       ((GroupDetailView) mView).setAvatar();
                                                                   }
                                                               }
                        );
                    }
                });
    }

    /**
     * Sends the new introduction through getModificationObservable and shows the introduction from
     * the map that modifyGroupDetail returned, not the argument.
     */
    @Override
    public void modifyIntroduction(String introduction) {
        Subscription modificationIntroductionSubscription = getModificationObservable(mGroupId,
                "introduction", introduction).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<String, Object>>
                () {
            @Override
            public void onCompleted() {
                mView.clearPending();
            }

            @Override
            public void onError(Throwable e) {
                mView.clearPending();
                String message = GroupExceptionUtil.getExceptionMessage(e, R.string
                        .chat_modify_group_intro_error);
                mView.toast(message);

            }

            @Override
            public void onNext(Map<String, Object> map) {
                mView.toast(mContext.getString(R.string.chat_modify_group_introduction_success));
                //更新界面
                ((GroupDetailView)mView).setIntroduction((String) map.get("introduction"));
            }
        });
        mCompositeSubscription.add(modificationIntroductionSubscription);
    }

    @Override
    protected int getModifyNameFailedString() {
        return R.string.chat_modify_group_name_error;
    }

    @Override
    protected int getModifyMessageConfigFailedString() {
        return R.string.chat_modify_group_message_config_failed;
    }

    /**
     * Bundles the four arguments of onNotifyPostExecute into one item so the upload listener can
     * emit them through the Rx chain. modifyAvatar's onNext does not read these fields.
     */
    static class UploadImageResult {
        String remoteUrl;
        String localFilePath;
        boolean isDownFile;
        Object result;

        public UploadImageResult(String remoteUrl, String localFilePath, boolean isDownFile,
                                 Object result) {
            this.remoteUrl = remoteUrl;
            this.localFilePath = localFilePath;
            this.isDownFile = isDownFile;
            this.result = result;
        }

        @Override
        public String toString() {
            return "UploadImageResult{" +
                    "remoteUrl='" + remoteUrl + '\'' +
                    ", localFilePath='" + localFilePath + '\'' +
                    ", isDownFile=" + isDownFile +
                    ", result=" + result +
                    '}';
        }
    }
}
