/*
 * Presenter for the discussion detail screen, built on GroupDiscussionPresenterSuper, which
 * supplies mView, mContext, mGroupId, mCompositeSubscription and getGroupObservable. fresh reads
 * the discussion and counts its members on an io thread, then shows the name, number and count on
 * the main thread. The remaining methods give the base class the discussion wording for its shared
 * hints and failure messages. onInfoChange updates only the name.
 */
package com.nd.module_im.group.presenter.impl;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.IDiscussionDetailPresenter;

import java.util.Map;

import nd.sdp.android.im.sdk.group.Group;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the discussion detail screen; the view passed in must be a DiscussionDetailView.
 */
public class DiscussionDetailPresenter extends GroupDiscussionPresenterSuper implements IDiscussionDetailPresenter {

    public DiscussionDetailPresenter(SuperView view, Context context) {
        super(view, context);
    }

    @Override
    public void fresh() {
        // The loading hint stays until onCompleted or onError clears it.
        mView.pending(mContext.getString(R.string.chat_getting_discussion_detail_info));
        // The Group and its member count are packed into one Object[] so both reach onNext as a
        // single item: slot 0 holds the Group and slot 1 the boxed count.
        Subscription subscription = getGroupObservable(mGroupId).map(new Func1<Group, Object[]>() {
            @Override
            public Object[] call(Group group) {
                try {
                    // getMembersAll runs here on the io thread, and its checked exceptions are
                    // wrapped so they can leave the map function.
                    return new Object[]{group, group.getMembersAll().size()};
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object[]>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        // The cause undoes the wrapping done in map, and an error with no cause is
                        // used directly.
                        mView.toast(GroupExceptionUtil.getExceptionMessage(e.getCause() != null ? e.getCause() : e,
                                R.string.chat_fetch_discussion_detail_failed));
                        // A failed read also turns off the view's clicks.
                        mView.disableAllClick();
                    }

                    @Override
                    public void onNext(Object[] result) {
                        Group group = (Group) result[0];
                        mView.setName(group.getGroupName());
                        mView.setNumber(String.valueOf(group.getGid()));
                        ((DiscussionDetailView) mView).setMemberCount((Integer) result[1]);
                    }
                });
        // The request is kept in the shared composite subscription alongside the other requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onInfoChange(Map<String, Object> data) {
        // Only the "gname" key is handled, and other keys in data are ignored.
        if (data.containsKey("gname")) {
            mView.setName((String) data.get("gname"));
        }
    }

    @Override
    protected String getModificationNameHint() {
        return mContext.getString(R.string.chat_modifying_discussion_name_please_waiting);
    }

    @Override
    protected String getModificationMessageConfigHint() {
        return mContext.getString(R.string.chat_modifying_discussion_message_config);
    }

    @Override
    protected String getQuitFailedHint() {
        return mContext.getString(R.string.chat_quit_discussion_failed);
    }

    @Override
    protected String getQuitSuccessHint() {
        return mContext.getString(R.string.chat_quit_discussion_success);
    }

    @Override
    protected String getQuitHint() {
        return mContext.getString(R.string.chat_quiting_discussion_please_wait);
    }

    /**
     * These two methods return resource ids, unlike the hint methods above, which return resolved
     * strings.
     */
    @Override
    protected int getModifyNameFailedString() {
        return R.string.chat_group_modify_discussion_name_failed;
    }

    @Override
    protected int getModifyMessageConfigFailedString() {
        return R.string.chat_modify_discussion_message_config_failed;
    }
}
