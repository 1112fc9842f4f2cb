/*
 * Holds the behaviour shared by group and discussion screens: the view, the group id read from it
 * once at construction, the context, and a CompositeSubscription that collects running jobs until
 * cancelAll() unsubscribes them. Each action shows a pending message, builds an Observable that
 * calls the SDK on the io scheduler and observes on the main thread, then clears the message and
 * toasts. Subclasses supply hint texts and error string ids through the abstract methods and apply
 * pushed changes in onInfoChange. getGroupObservable and getDetailObservable read the locally
 * cached group, and getModificationObservable combines both to write one changed field.
 */
package com.nd.module_im.group.presenter.impl;

import android.content.Context;

import com.nd.module_im.R;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.module_im.group.presenter.IGroupDiscussionPresenterSuper;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.group.Group;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class GroupDiscussionPresenterSuper implements IGroupDiscussionPresenterSuper {

    protected final SuperView mView;
    protected final long mGroupId;
    protected final Context mContext;
    protected CompositeSubscription mCompositeSubscription;

    public GroupDiscussionPresenterSuper(SuperView view, Context context) {
        this.mView = view;
        // The group id is taken from the view once here; every later call uses this stored value.
        this.mGroupId = view.getGroupId();
        this.mContext = context;
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * A successful rename changes nothing on screen here, because onNext is empty and onCompleted
     * only clears the pending message. Failures toast using the subclass's string id.
     */
    @Override
    public void modifyName(String name) {
        mView.pending(getModificationNameHint());
        Subscription modifyNameSubscription = getModificationObservable(mGroupId, "gname", name).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, getModifyNameFailedString());
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                    }
                });
        mCompositeSubscription.add(modifyNameSubscription);
    }


    /**
     * The conversation is looked up by the group id as a string. The boolean result picks the
     * "deleted" or "delete failed" toast, while an IMException goes to onError instead.
     */
    @Override
    public void deleteAllMessage() {
        mView.pending(mContext.getString(R.string.chat_deleting_all_message_please_wait));
        Subscription deleteAllMessageSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = _IMManager.instance.
                            getConversationByGroup(mGroupId + "").deleteAllMessages();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IMException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        mView.clearPending();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, R.string.chat_delete_all_message_failed);
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            mView.toast(mContext.getString(R.string.chat_deleted));
                        } else {
                            mView.toast(mContext.getString(R.string.chat_delete_fail));
                        }
                    }
                });
        mCompositeSubscription.add(deleteAllMessageSubscription);
    }

    /**
     * onCompleted does nothing here, so both branches of onNext clear the pending message
     * themselves. A false result shows the same failure hint as an error does.
     */
    @Override
    public void quit() {
        mView.pending(getQuitHint());
        Subscription quitSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = _IMManager.instance.getMyGroups().quitGroup(mGroupId);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.clearPending();
                        String message = GroupExceptionUtil.getExceptionMessage(e, getQuitFailedHint());
                        mView.toast(message);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            mView.toast(getQuitSuccessHint());
                            mView.clearPending();
                        } else {
                            mView.clearPending();
                            mView.toast(getQuitFailedHint());
                        }
                    }
                });
        mCompositeSubscription.add(quitSubscription);
    }

    @Override
    public void onRemoveGroup() {
        mView.closeView();
    }

    @Override
    public void onGroupInfoChange(Map<String, Object> data) {
        onInfoChange(data);
    }

    /**
     * 获取群主信息和群协议信息
     */
    protected Observable<Map<String, Object>> getDetailObservable(final long groupId) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    Map<String, Object> detail = null;
                    try {
                        detail = _IMManager.instance.getMyGroups().getLocalGroupByGid(groupId).getGroupExtInfo();
                    } catch (ResourceException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onNext(detail);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获取群信息
     */
    protected Observable<Group> getGroupObservable(final long groupId) {
        return Observable.create(new Observable.OnSubscribe<Group>() {
            @Override
            public void call(Subscriber<? super Group> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(groupId);
                    subscriber.onNext(group);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 修改群信息
     */
    protected Observable<Map<String, Object>> getModificationObservable(final long groupId, final String field, final String info) {
        return Observable.just(info).zipWith(getDetailObservable(groupId), new Func2<String, Map<String, Object>, Map<String, Object>>() {
            @Override
            public Map<String, Object> call(String s, Map<String, Object> map) {
                //改变修改项
                map.put(field, info);
                return map;//用修改项覆盖之前的map
            }
        }).zipWith(getGroupObservable(groupId), new Func2<Map<String, Object>, Group, Map<String, Object>>() {
            @Override
            public Map<String, Object> call(Map<String, Object> map, Group group) {
                try {
                    return group.modifyGroupDetail(map);
                } catch (ResourceException e) {
                    e.printStackTrace();
                    // A refused modification reaches the subscribers' onError.
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    /**
     * Receives the map passed to onGroupInfoChange, and subclasses update only the keys that are
     * present.
     */
    protected abstract void onInfoChange(Map<String, Object> data);

    protected abstract String getModificationNameHint();

    protected abstract String getModificationMessageConfigHint();

    protected abstract String getQuitFailedHint();

    protected abstract String getQuitSuccessHint();

    protected abstract String getQuitHint();

    protected abstract int getModifyNameFailedString();

    protected abstract int getModifyMessageConfigFailedString();

    /**
     * Once the CompositeSubscription is unsubscribed, RxJava unsubscribes any subscription later
     * added to it straight away, so actions started after cancelAll() are cancelled as soon as
     * they are added.
     */
    @Override
    public void cancelAll() {
        mCompositeSubscription.unsubscribe();
    }
}
