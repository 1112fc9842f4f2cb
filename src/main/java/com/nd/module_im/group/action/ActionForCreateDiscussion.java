/*
 * Drives the confirm step of a friend picker for discussion groups. Picks are capped first;
 * confirming then either creates a new group and invites members, or, when a group already exists
 * from an earlier attempt, only invites members to it. The create path builds a name from up to
 * five member names, creates the group and then invites the picked users plus the preset ones
 * except the current user, with the work done on io threads. mParam carries the created group
 * between attempts, and the two subscription fields block a second submit until finishLoading
 * clears them. Success opens the chat and finishes the picker.
 */
package com.nd.module_im.group.action;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.activity.SelectFriendsActivity;
import com.nd.module_im.common.dialog.CustomLoadingDialog;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 新建组件的Action.
 * 创建讨论组，需要耗时请求，创建成功，则结束当前界面，并跳转到讨论组.</br>
 * 但是邀请人员需要提前输入，因此新建的事件，分为两级.
 * 1.先创建组（默认名称，默认取前5人.） 2.邀请人员。
 */
public class ActionForCreateDiscussion implements SelectFriendsActivity.Action {

    public static final String COMMA = ",";
    private static final String TAG = ActionForCreateDiscussion.class.getSimpleName();

    /**
     * 默认讨论组名称取用的人数.
     */
    public static final int DEFAULT_DISCUSSION_NAME_LENGTH = 5;
    /**
     * Preset users from the picker, copied in set so later changes to the caller's list do not
     * reach here; set must run first, since onSelect reads this without a null check.
     */
    private List<String> mUnchangedUris;
    private SelectFriendsActivity mActivity;
    /**
     * Holds the group created on the first attempt. It stays set after an invite failure, so the
     * next finishSelect takes the invite-only branch instead of creating a second group; it is
     * cleared only on full success.
     */
    private Param mParam;
    private Subscription mCreateSubscription;
    private Subscription mInviteSubscription;
    private CustomLoadingDialog mLoadingDialog;

    /**
     * Rejects a null activity or preset list with IllegalArgumentException; the group id argument
     * is not used by this action.
     */
    @Override
    public void set(SelectFriendsActivity pContext, long pGroupId, List<String> pUnchangedUris) {
        if (pContext == null
                || pUnchangedUris == null) {
            throw new IllegalArgumentException();
        }
        mActivity = pContext;
        mUnchangedUris = new ArrayList<>(pUnchangedUris);
    }

    /**
     * Refuses a pick once picks plus preset users reach 30; e.g. 25 picks and 5 preset give 30, so
     * a toast shows and false is returned. The single uri argument is not read.
     */
    @Override
    public boolean onSelect(List<String> pUris, String pUri) {
        boolean result = true;
        if (pUris.size() + mUnchangedUris.size() >= 30) {
            Toast.makeText(mActivity, mActivity.getString(R.string.chat_discussion_group_member_count_can_not_be_over_max, 30), Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public void finishSelect(List<String> pUris) {
        // 提交过程中，不做重复提交.
        if (mCreateSubscription != null
                || mInviteSubscription != null) {
            return;
        }
        // 数据有效性判断
        if (mUnchangedUris == null
                || pUris == null
                || (pUris.size() + mUnchangedUris.size()) < 1) {
            return;
        }

        // 判断此次是创建讨论组还是邀请人员.
        mLoadingDialog = new CustomLoadingDialog(mActivity, mActivity.getString(R.string.chat_group_assistance_operating_please_waiting));
        // Not cancelable, so the dialog cannot be dismissed by the user while a request runs; it
        // is closed only through finishLoading.
        mLoadingDialog.setCancelable(false);
        if (mParam != null) {
            // 邀请，创建方式.
            mLoadingDialog.show();
            // Members are rebuilt from the current picks, so an invite retry uses the latest
            // selection against the already created group.
            mParam.mMembers = getInviteMembers(pUris);
            mInviteSubscription = getInviteMemberObservable(mParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Param>() {

                        @Override
                        public void onCompleted() {
                            createDiscussionAndInviteSuccess();
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLoading();
                            Toast.makeText(mActivity, GroupExceptionUtil.getExceptionMessage(e,
                                    R.string.chat_add_group_member_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Param pParam) {
                            // onNext opens the chat first, then onCompleted finishes this
                            // activity.
                            gotoChat(pParam.mDiscussion);
                        }
                    });
        } else {
            // 创建讨论组，创建方式.
            mLoadingDialog.show();
            // flatMap chains name building and group creation so both run in sequence on the io
            // scheduler; the resulting Param then starts the invite step from the main thread.
            mCreateSubscription = getDiscussionNameObservable(pUris)
                    .flatMap(new Func1<Param, Observable<? extends Param>>() {
                        @Override
                        public Observable<? extends Param> call(Param pParam) {
                            return getCreateDiscussionObservable(pParam);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Param>() {

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            finishLoading();
                            Toast.makeText(mActivity, GroupExceptionUtil.getExceptionMessage(e,
                                    R.string.chat_add_discussion_failed_please_retry), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(final Param pParam) {
                            // Stored before inviting, so a failed invite still leaves the created
                            // group available for the retry branch.
                            mParam = pParam;
                            getInviteMemberObservable(mParam)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<Param>() {

                                        @Override
                                        public void onCompleted() {
                                            createDiscussionAndInviteSuccess();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            finishLoading();
                                            Toast.makeText(mActivity, GroupExceptionUtil.getExceptionMessage(e,
                                                    R.string.chat_add_group_member_failed), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onNext(final Param pParam1) {
                                            gotoChat(pParam1.mDiscussion);
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Unsubscribing stops delivery of callbacks from running requests to the destroyed activity,
     * and the dialog is dismissed.
     */
    @Override
    public void onActivityDestroy() {
        if (mCreateSubscription != null) {
            mCreateSubscription.unsubscribe();
        }
        if (mInviteSubscription != null) {
            mInviteSubscription.unsubscribe();
        }
        finishLoading();
    }

    /**
     * NameCache lookups here are synchronous, so this runs on the io thread chosen by subscribeOn;
     * a DaoException from a lookup is passed to onError.
     */
    private Observable<Param> getDiscussionNameObservable(final List<String> pUris) {
        return Observable.create(new Observable.OnSubscribe<Param>() {
            @Override
            public void call(Subscriber<? super Param> subscriber) {
                try {
                    Param param = new Param();
                    param.mDiscussionName = getDiscussionName(pUris);
                    param.mMembers = getInviteMembers(pUris);
                    subscriber.onNext(param);
                } catch (DaoException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    private Observable<Param> getCreateDiscussionObservable(final Param pParam) {
        return Observable.create(new Observable.OnSubscribe<Param>() {
            @Override
            public void call(Subscriber<? super Param> pSubscriber) {
                try {
                    // Creates the group with an empty introduction, automatic-grant join policy
                    // and 1 as the last argument, where CreateGroupActivity passes 0.
                    pParam.mDiscussion = _IMManager.instance.getMyGroups().createGroup(pParam.mDiscussionName, "", GroupJoinRequestPolicy.AUTOMATIC_GRANT, 1);
                    pSubscriber.onNext(pParam);
                } catch (ResourceException e) {
                    pSubscriber.onError(e);
                    e.printStackTrace();
                } finally {
                    pSubscriber.onCompleted();
                }
            }
        });
    }

    private Observable<Param> getInviteMemberObservable(final Param pParam) {
        return Observable.create(new Observable.OnSubscribe<Param>() {
            @Override
            public void call(Subscriber<? super Param> pSubscriber) {
                try {
                    // Requires mDiscussion to be set, either by the create step or by an earlier
                    // attempt kept in mParam.
                    pParam.mDiscussion.inviteMembers(pParam.mMembers.toArray(new String[pParam.mMembers.size()]));
                    pSubscriber.onNext(pParam);
                } catch (ResourceException e) {
                    pSubscriber.onError(e);
                    e.printStackTrace();
                } finally {
                    pSubscriber.onCompleted();
                }
            }
        });
    }

    private void gotoChat(Group pGroup) {
        ActivityUtil.goChatActivity(mActivity, String.valueOf(pGroup.getGid()), "", "", true);
    }

    /**
     * Clearing both subscriptions re-enables finishSelect; the null check makes repeated calls
     * harmless.
     */
    private void finishLoading() {
        mCreateSubscription = null;
        mInviteSubscription = null;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * mParam is cleared so the next confirm starts by creating a new group.
     */
    private void createDiscussionAndInviteSuccess() {
        finishLoading();
        mActivity.finish();
        mParam = null;
    }

    @NonNull
    private String getDiscussionName(List<String> pUris) throws DaoException {
        StringBuilder discussionName = new StringBuilder();
        List<String> urisForName = new ArrayList<>(mUnchangedUris);
        // length is the smaller of picks plus preset and 5; remain is how many picks fill up to
        // that after all preset users, never below 0. Example: 2 preset and 10 picks give length 5
        // and remain 3, so 5 names; 7 preset and 4 picks give remain 0, so all 7 preset names and
        // no picks.
        int length = mUnchangedUris.size() + pUris.size() < DEFAULT_DISCUSSION_NAME_LENGTH ? mUnchangedUris.size() + pUris.size() : DEFAULT_DISCUSSION_NAME_LENGTH;
        int remain = (length - mUnchangedUris.size() < 0) ? 0 : length - mUnchangedUris.size();
        urisForName.addAll(pUris.subList(0, remain));
        for (String uri : urisForName) {
            discussionName.append(NameCache.instance.getPersonNameSync(uri)).append(COMMA);
        }
        // Drops the trailing comma; the list is never empty here because finishSelect needs at
        // least one user and remain is at least 1 when there are no preset users.
        discussionName.deleteCharAt(discussionName.length() - 1);
        // 名称过长时，从末尾逐个去掉人名
        while (discussionName.length() > 18) {
            // Each pass cuts from the last comma to the end, which removes one name, until the
            // name is at most 18 characters. A single remaining name is cut at 18 characters.
            int commaIndex = discussionName.lastIndexOf(COMMA);
            discussionName.delete(commaIndex < 0 ? 18 : commaIndex, discussionName.length());
        }
        return discussionName.toString();
    }


    /**
     * 讨论组，邀请人员时，使用.不包含当前用户.
     */
    private List<String> getInviteMembers(List<String> pUris) {
        // Picks come first, then preset users except the current user; e.g. picks [a, b] and
        // preset [me, c] give [a, b, c]. A user in both lists appears twice.
        List<String> uris = new ArrayList<>(pUris);
        List<String> unchangedUris = new ArrayList<>(mUnchangedUris);
        for (String uri : unchangedUris) {
            if (!uri.equals(IMGlobalVariable.getCurrentUri())) {
                uris.add(uri);
            }
        }
        return uris;
    }

    /**
     * Mutable holder passed along the chain: name and members are filled first and the created
     * group is added later; toString shows only the name.
     */
    class Param {
        String mDiscussionName;
        List<String> mMembers;
        Group mDiscussion;

        @Override
        public String toString() {
            return "Param{" +
                    "mDiscussionName='" + mDiscussionName + '}';
        }
    }

}
