/*
 * Loads the current user's joined groups and related groups from the server in the background,
 * stores them locally, then notifies the observers registered on MyGroups on the main thread. Each
 * load is an RxJava pipeline. Pages are fetched on an io thread until a short page arrives, a
 * flatMap step writes the result to the database, and the main-thread subscriber updates the
 * status flags read by the is* methods. The group load also marks message-blocked conversations in
 * MyGroups.filterGroups and syncs group conversations. As a one-constant enum, it shares these
 * flags and subscriptions process-wide.
 */
package nd.sdp.android.im.contact.group;

import android.util.Log;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.group.local_model.RelatedGroupDB;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.IMCommonInterface;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.IRelatedGroupObserver;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public enum GroupInnerUtil {
    INSTANCE;

    private static final String TAG = GroupInnerUtil.class.getSimpleName();
    private static final int PAGE_SIZE = 20;
    /**
     * This holds the latest group load and is inspected by isLoad.
     */
    private Subscription mSubscription;
    private Subscription mRelatedGroupSubscription;
    /**
     * The group load subscriber sets this on the main thread: true after an error, false after a
     * successful list.
     */
    private boolean mIsFailed = false;
    private boolean mIsLoadRelatedGroupFailed = false;
    /**
     * True from the moment loadRelatedGroup is called until its success or error callback runs.
     */
    private boolean mIsLoadingRelatedGroup = false;

    public boolean isLoad() {
        // RxJava unsubscribes a subscriber once its stream terminates, so this reports true while
        // a load started by loadGroupList is still running.
        if (mSubscription == null || mSubscription != null && mSubscription.isUnsubscribed()) {
            return false;
        }
        return true;
    }

    public boolean isLoadFailed() {
        return mIsFailed;
    }

    public boolean isLoadingRelatedGroup() {
        return mIsLoadingRelatedGroup;
    }

    public boolean isLoadRelatedGroupFailed() {
        return mIsLoadRelatedGroupFailed;
    }

    public void load() {
        loadGroupList();
    }

    public void loadGroupList() {
        mSubscription = Observable.create(new Observable.OnSubscribe<List<Group>>() {
            @Override
            public void call(Subscriber<? super List<Group>> pSubscriber) {
                try {
                    GroupOperator operator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
                    int curPage = 0;
                    // The first argument grows by pageSize each round: 0, 20, 40. With 45 groups,
                    // the third call returns 5 and the loop stops. An exact multiple of 20 needs
                    // one more request, whose empty result ends the loop.
                    int pageSize = 20;
                    List<Group> groupList = new ArrayList<>();
                    List<Group> curGroupList;
                    do {
                        curGroupList = operator.netGetGroupList(curPage, pageSize);
                        groupList.addAll(curGroupList);
                        curPage += pageSize;
                    } while (curGroupList.size() >= pageSize);
                    // The whole list is emitted once, after every page has arrived.
                    pSubscriber.onNext(groupList);
                } catch (ResourceException e) {
                    e.printStackTrace();
                    pSubscriber.onError(e);
                } finally {
                    pSubscriber.onCompleted();
                }
            }
        }).flatMap(new Func1<List<Group>, Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call(final List<Group> pGroupList) {
                return Observable.create(new Observable.OnSubscribe<List<Group>>() {
                    @Override
                    public void call(Subscriber<? super List<Group>> pSubscriber) {
                        try {
                            // 存入数据库和内存
                            List<String> disableSet = new ArrayList<>();
                            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
                            dbUtils.deleteAndInsert(Group.class, pGroupList);
                            for (Group group : pGroupList) {
                                // Only groups whose message config is GroupMessageBlock are
                                // collected. Their conversation ids go into filterGroups, which
                                // DisableGroupMsgFilter consults; entries are added here but never
                                // removed.
                                if (null != group.getMessageConfig() && group.getMessageConfig() == GroupMessageConfig.GroupMessageBlock) {
                                    disableSet.add(group.getConvid());
                                }
                                // Each stored group's conversation id is passed to
                                // UnknownMessagePool, whether the group is blocked or not.
                                UnknownMessagePool.instance.processMessage(group.getConvid());
                            }
                            MyGroups.getInstance().filterGroups.addAll(disableSet);
                            pSubscriber.onNext(pGroupList);
                            // This runs on the io thread after the list is emitted, so observers
                            // may hear of the new list before the conversation sync is requested.
                            syncGroupConversation(pGroupList);
                        } catch (DbException e) {
                            e.printStackTrace();
                            pSubscriber.onError(e);
                        }
                        pSubscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Every registered group observer receives the error before mIsFailed is set.
                for (IGroupChangedObserver observer : MyGroups.getInstance().groupChangedListeners) {
                    observer.onGroupInitFailed(e);
                }
                mIsFailed = true;
            }

            @Override
            public void onNext(List<Group> pGroups) {
                // Success clears the flag, so a retry after a failure resets it.
                mIsFailed = false;
                for (IGroupChangedObserver observer : MyGroups.getInstance().groupChangedListeners) {
                    observer.onGroupListInit();
                }
            }
        });
    }

    private void syncGroupConversation(List<Group> pGroupList) {
        // Collects the conversation id of every group, blocked ones included, and syncs them all
        // as GROUP conversations in one call.
        ArrayList<String> convids = new ArrayList<>();
        for (Group group : pGroupList) {
            convids.add(group.getConvid());
        }
        IMCommonInterface.syncConversation(convids, MessageEntity.GROUP);
    }

    public void loadRelatedGroup() {
        // The Throwable makes the debug log include the caller's stack trace.
        Log.d(TAG, "loadRelatedGroup ", new Throwable());
        mIsLoadingRelatedGroup = true;
        mRelatedGroupSubscription = Observable.create(new Observable.OnSubscribe<List<RelatedGroupDB>>() {
            @Override
            public void call(Subscriber<? super List<RelatedGroupDB>> pSubscriber) {
                GroupOperator operator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
                int curPage = 0;
                // Related groups are paged by 100. For example, with 250 entries the offsets are
                // 0, 100 and 200, and the 50-item third page ends the loop.
                int pageSize = 100;
                List<RelatedGroupDB> relatedGroupDBs = new ArrayList<>();
                List<RelatedGroupDB> curGroupList = new ArrayList<>();
                try {
                    do {
                        curGroupList.clear();
                        curGroupList = operator.getRelatedGroups(curPage, pageSize);
                        relatedGroupDBs.addAll(curGroupList);
                        curPage += pageSize;
                    } while (curGroupList.size() >= pageSize);// 如果取到的数量不够，说明已经取完了
                    pSubscriber.onNext(relatedGroupDBs);
                    pSubscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    pSubscriber.onError(e);
                }
            }
        }).flatMap(new Func1<List<RelatedGroupDB>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<RelatedGroupDB> pRelatedGroups) {
                return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> pSubscriber) {
                        try {
                            GroupOperator groupOperator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
                            // The complete related group list is stored in one call, after all
                            // pages are read.
                            groupOperator.dbDeleteAndInsertRelatedGroup(pRelatedGroups, true);
                            if (MyGroups.getInstance().isRelatedGroupEmpty()) {
                            }
                            pSubscriber.onNext(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "loadRelatedGroup call ", e);
                            pSubscriber.onError(e);
                        }
                        pSubscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean pBoolean) {
                // Both flags are cleared before observers are notified, so observers see the
                // finished state.
                mIsLoadRelatedGroupFailed = false;
                mIsLoadingRelatedGroup = false;
                for (IRelatedGroupObserver observer : MyGroups.getInstance().getIRelatedGroupObservers()) {
                    observer.onLoadListSuccess();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable pThrowable) {
                // Failure also clears mIsLoadingRelatedGroup, so a failed load is not mistaken for
                // one still running.
                mIsLoadRelatedGroupFailed = true;
                mIsLoadingRelatedGroup = false;
                for (IRelatedGroupObserver observer : MyGroups.getInstance().getIRelatedGroupObservers()) {
                    observer.onLoadListFailed(pThrowable);
                }
            }
        });
    }

}
