/*
 * Holds one process-wide store of friend, friend-request, friend-group and blacklist state. User
 * actions go to the server through FriendDaoManager or to the lazily created FriendModule and
 * BlackListModule, and registered observers are then told the result. Construction registers one
 * FriendNotifyProcessor, built with this object, for thirteen friend and blacklist system
 * notifications. The IFriendAction callbacks update local storage on an RxJava io thread and
 * notify observers on the Android main thread. initFriends must be called to load data; it checks
 * sync times and refreshes the blacklist, friends and groups independently.
 */
package nd.sdp.android.im.sdk.friend.impl;

import android.text.TextUtils;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Vector;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.FriendModule;
import nd.sdp.android.im.contact.friend.IFriendAction;
import nd.sdp.android.im.contact.friend.SyncTimeChecker;
import nd.sdp.android.im.contact.friend.db.FriendDbOperator;
import nd.sdp.android.im.contact.friend.db.FriendRequestsDbOperator;
import nd.sdp.android.im.contact.friend.http.FriendDaoManager;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.contact.friend.model.FriendRequest;
import nd.sdp.android.im.contact.friend.model.ResultGetFriends;
import nd.sdp.android.im.contact.friend.module.BlackListModule;
import nd.sdp.android.im.contact.friend.processor.FriendNotifyProcessor;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessorFactory;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.IBlackListChangedObserver;
import nd.sdp.android.im.sdk.friend.IFriendChangedObserver;
import nd.sdp.android.im.sdk.friend.IFriendGroupChangedObserver;
import nd.sdp.android.im.sdk.friend.IFriendRequestChangedObserver;
import nd.sdp.android.im.sdk.friend.MyFriends;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的好友获取器
 */
public class MyFriendsImpl implements MyFriends, IFriendAction {
	/**
	 * Single shared instance; volatile so the double-checked lock in getInstance never hands
	 * another thread a partly built object.
	 */
	private static volatile MyFriendsImpl _instance;

	// 好友相关回调Vector
	private Vector<IFriendChangedObserver> mFriendChangedListeners;
	/**
	 * Vectors make add and remove synchronized, but the plain for-each notify loops iterate
	 * without holding the lock, so an observer that adds or removes itself inside such a callback
	 * makes the fail-fast iterator throw.
	 */
	private Vector<IBlackListChangedObserver> mBlackListChangedListeners;
	private Vector<IFriendGroupChangedObserver> mIFriendGroupChangedObservers;
	private Vector<IFriendRequestChangedObserver> mIFriendRequestChangedObservers;
	// 好友Module
	private FriendModule mFriendModule;// 如果为空，先初始化
	// 黑名单Module
	private BlackListModule mBlackListModule;

	/**
	 * The four Vectors must exist before init(), because init hands this object to the
	 * notification processor and its callbacks end in loops over these lists.
	 */
	private MyFriendsImpl() {
		mFriendChangedListeners = new Vector<IFriendChangedObserver>();
		mBlackListChangedListeners = new Vector<IBlackListChangedObserver>();
		mIFriendGroupChangedObservers = new Vector<IFriendGroupChangedObserver>();
		mIFriendRequestChangedObservers = new Vector<IFriendRequestChangedObserver>();
		init();
	}

	/**
	 * 得到好友获取器对象
	 * @return 该对象
	 */
	public static MyFriendsImpl getInstance() {
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two racing threads from each building one.
		if (_instance == null) {
			synchronized (MyFriendsImpl.class) {
				if (_instance == null) {
					_instance = new MyFriendsImpl();
				}
			}
		}
		return _instance;
	}

	@Override
	public void addFriendChangedObserver(IFriendChangedObserver observer) {
		// Vector keeps duplicates and nulls as given: an observer added twice hears each event
		// twice, and remove drops only its first occurrence. Only the Rx-based notify helpers
		// filter null entries out.
		mFriendChangedListeners.add(observer);
	}

	@Override
	public void removeFriendChangedObserver(IFriendChangedObserver observer) {
		mFriendChangedListeners.remove(observer);
	}

	@Override
	public void addBlackListChangedObserver(IBlackListChangedObserver observer) {
		mBlackListChangedListeners.add(observer);

	}

	@Override
	public void removeBlackListChangedObserver(IBlackListChangedObserver observer) {
		mBlackListChangedListeners.remove(observer);
	}

	@Override
	public void addFriendGroupChangedObserver(IFriendGroupChangedObserver observer) {
		mIFriendGroupChangedObservers.add(observer);
	}

	@Override
	public void removeFriendGroupChangedObserver(IFriendGroupChangedObserver observer) {
		mIFriendGroupChangedObservers.remove(observer);
	}

	@Override
	public void addFriendRequestChangedObserver(IFriendRequestChangedObserver observer) {
		mIFriendRequestChangedObservers.add(observer);
	}

	@Override
	public void removeFriendRequestChangedObserver(IFriendRequestChangedObserver observer) {
		mIFriendRequestChangedObservers.remove(observer);
	}

	/**
	 * 删除好友邀请请求
	 *@param uri 
	 *		好友的URI
	 * @return true 删除成功， false 删除失败
	 * @throws DaoException
	 *             数据访问异常
	 */
	@Override
	public boolean deleteFriendRequest(String uri) throws DaoException {
		// The server is asked first; local request data is touched only when it reports success,
		// so a false result or an exception leaves the local copy as it was.
		boolean result = FriendDaoManager.deleteFriendRequest(uri);
		if (result) {
			getFriendModule().onDeleteFriendRequest(uri);
		}
		return result;
	}

	/**
	 * 好友增加
	 * @param friendRequest 好友请求
	 * @return 是否成功
	 * @throws DaoException 异常
	 */
	@Override
	public boolean addFriend(FriendRequest friendRequest) throws DaoException {
		return getFriendModule().addFriend(friendRequest);
	}

	/**
	 * 移除好友
	 * @param uid 用户UID
	 * @return 是否成功
	 * @throws DaoException 异常
	 */
	@Override
	public boolean removeFriend(String uid) throws DaoException {
		// Observers are told only after the module reports success, and notifyRemoveFriend
		// delivers asynchronously, so this returns true before any observer has run.
		if (getFriendModule().removeFriend(uid)) {
			notifyRemoveFriend(uid);
			return true;
		}
		return false;
	}

	/**
	 * 处理收到的好友请求
	 *@param uri 好友请求的URI 
	 *@param froupid 好友组ID
	 *@return 是否成功
	 */
	@Override
	public boolean acceptFriend(String uri, long froupid) throws DaoException {
		// The server approval runs first with accept code 0; a DaoException there stops everything
		// after it. The module then records the new friend, and the stored request, if present,
		// gets state 0, the same code sent for acceptance.
		approveFriendRequest(uri, froupid, true);
		getFriendModule().onAddFriend(uri);
		FriendRequest mFriendRequest = getFriendModule().getFriendRequest(uri);
		if (mFriendRequest != null) {
			mFriendRequest.state = 0;
			getFriendModule().updateFriendRequest(mFriendRequest);
		}
		return true;
	}

	@Override
	public boolean rejectFriend(String uri) throws DaoException {
		// Rejection sends group id 0 and code 1 to the server, then marks any locally stored
		// request with state 1 to match.
		approveFriendRequest(uri, 0, false);
		FriendRequest mFriendRequest = getFriendModule().getFriendRequest(uri);
		if (mFriendRequest != null) {
			mFriendRequest.state = 1;
			getFriendModule().updateFriendRequest(mFriendRequest);
		}
		return true;
	}

	@Override
	public boolean removeFriendRequest(String uri) throws DaoException {
		getFriendModule().removeFriendRequest(uri);
		return false;
	}

	@Override
	public List<FriendRequest> getLocalFriendRequestListByPage(int start, int size) {

		// A negative start throws before any storage access; this reads only the local request
		// table and makes no server call.
		if (start < 0) {
			throw new IllegalArgumentException(" start offset must >0");
		}
		FriendRequestsDbOperator db = FriendFactory.getFriendRequestDbOperator(IMSDKGlobalVariable.getContext());
		List<FriendRequest> requests = (size == -1) ? db.get(start, -1) : db.get(start, size);
		return requests;
	}

	@Override
	public void approveFriendRequest(String uri, long friendGroupId, boolean accept) throws DaoException {
		// Maps accept to 0 and reject to 1; acceptFriend and rejectFriend store the same codes as
		// the local request state.
		FriendDaoManager.approvalAddFriendRequest(uri, friendGroupId, (accept) ? 0 : 1);
	}

	@Override
	public boolean addBlackList(String uid) throws DaoException {
		// Same pattern as friend removal: success only. Here observers are called directly on the
		// caller's thread, while removeBlackList routes through the Rx helper and reaches them
		// later on the main thread.
		if (getBlackListModule().addBlackList(uid)) {
			notifyAddBlackList(uid);
			return true;
		}
		return false;
	}

	@Override
	public boolean removeBlackList(String uid) throws DaoException {
		if (getBlackListModule().removeBlackList(uid)) {
			notifyRemoveBlackListCallback(uid);
			return true;
		}
		return false;
	}

	@Override
	public FriendGroup createFriendGroup(String groupName) throws DaoException {
		// The group is created through the module; a non-null result is also stored locally and
		// announced through onAddFriendGroup asynchronously, while null is returned with no
		// notification.
		FriendGroup friendGroup = getFriendModule().createFriendGroup(groupName);
		if (friendGroup != null) {
			onAddFriendGroup(friendGroup);
		}
		return friendGroup;
	}

	@Override
	public void deleteFriendGroup(long groupId) throws DaoException {
		// If the module throws, neither the local removal nor the observer notification happens.
		getFriendModule().deleteFriendGroup(groupId);
		onRemoveFriendGroup(groupId);
	}

	@Override
	public List<FriendGroup> getFriendGroupList() throws Exception {
		return getFriendModule().getFriendGroupList();
	}

	@Override
	public ResultGetFriends getFriendListByPage(long friendGroupId, int start, int size) {
		// A negative start throws. With size -1 the whole group is read in one call and start is
		// not used: getFriendListByPage(7, 20, -1) returns every friend in group 7, not those from
		// offset 20.
		if (start < 0) {
			throw new IllegalArgumentException(" start offset must >0");
		}
		FriendDbOperator db = FriendFactory.getFriendDbOperator(IMSDKGlobalVariable.getContext());
		ResultGetFriends _results = null;
		//友情小贴士：当size为－1,则一次获取全部好友
		if (size == -1) {
			_results = db.get(friendGroupId);
		} else {
			_results = db.get(friendGroupId, start, size);
		}
		return _results;
	}

	@Override
	public List<String> getBlackListByPage(int start, int size) {

		// Unlike the two local paged reads above, start is not range-checked here before being
		// passed on.
		return getBlackListModule().getBlackListByPage(start, size);
	}

	@Override
	public String getConversationId(String uri) {
		// Looks the friend up by uri in the module; an unknown uri gives null rather than an
		// exception.
		Friend friend = getFriendModule().getFriendById(uri);
		return (friend != null) ? friend.getConvId() : null;
	}

	@Override
	public String getUri(String conversationId) {
		// Reverse of getConversationId: conversation id to user id, null when no local friend
		// matches.
		Friend friend = getFriendModule().getFriendByConvId(conversationId);
		return (friend != null) ? friend.getUserId() : null;
	}

	@Override
	public List<FriendRequest> getFriendRequestListByPage(String uri, int offest, int size) {
		return getFriendModule().getFriendRequestListByPage(uri, offest, size);
	}

	@Override
	public List<FriendRequest> getAllFriendRequestListLocal() {
		return getFriendModule().getAllFriendRequestLocal();
	}

	/**
	 * Shared error handler for every subscription in this class. It prints the trace and logs
	 * cause and message, wrapping the throwable so its stack is kept; nothing is rethrown, so
	 * background failures never reach the caller of the method that started them.
	 */
	Action1<Throwable> mOnError = new Action1<Throwable>() {
		@Override
		public void call(Throwable throwable) {
			throwable.printStackTrace();
			IMErrorLogger.log(MyFriendsImpl.class, "cause:" + throwable.getCause() + "\n message:" + throwable.getMessage(), new Exception(throwable));
		}
	};

	private void init() {
		// Every kind listed here is bound to the same processor instance, so friend, friend-group
		// and blacklist notifications all lead back into this object.
		SystemNotify[] systemNotifies = new SystemNotify[] { SystemNotify.FRIEND_ADDED,
				SystemNotify.FRIEND_REMOVED, SystemNotify.FRIEND_REQUESTED,
				SystemNotify.FRIEND_REFUSED, SystemNotify.FRIEND_ACCEPTED,
				SystemNotify.FRIEND_REQUEST_DELETE, SystemNotify.FRIEND_APPROVAL_CONVERSATION,
				SystemNotify.FRIEND_EDIT, SystemNotify.FRIEND_GROUP_ADD,
				SystemNotify.FRIEND_GROUP_DEL, SystemNotify.FRIEND_GROUP_MODIFY,
				SystemNotify.BLACK_ADD, SystemNotify.BLACK_REMOVE };
		FriendNotifyProcessor friendNotifyProcessor = new FriendNotifyProcessor(
				this);
		for (SystemNotify systemNotify : systemNotifies) {
			BusinessProcessorFactory.instance.registerBusinessProcessor(
					systemNotify, friendNotifyProcessor);
		}
	}

	/**
	 * 初始好友数据
	 */
	public void initFriends() {
		// Returns at once; the sync-time lookup and the refreshes it starts run on an io thread.
		// If getSyncTimeInfo returns false, none of the three refreshes start, and any exception
		// goes to mOnError.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				try {
					SyncTimeChecker mSyncTimeChecker = new SyncTimeChecker();
					if (mSyncTimeChecker.getSyncTimeInfo()) {
						getInstance().initFriendModule(mSyncTimeChecker);
					}
				} catch (Exception e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {

			}
		}, mOnError);

	}

	/**
	 * Starts up to three independent pipelines, each gated by its own sync check, loading on io
	 * and reporting on the main thread. Their finishing order is not fixed. A sync time is saved
	 * only after its load succeeds, so a failed load leaves the saved time unchanged.
	 */
	private void initFriendModule(final SyncTimeChecker syncTimeChecker) {
		if (syncTimeChecker.checkBlacklistSync()) {
			Observable.just(syncTimeChecker).map(new Func1<SyncTimeChecker, Boolean>() {
				@Override
				public Boolean call(SyncTimeChecker syncTimeChecker) {
					boolean mResult = false;
					if (getBlackListModule().initBlackList()) {
						syncTimeChecker.saveBlackListSyncTime();
						mResult = true;
					}
					return mResult;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					// Init observers are told only when the load returned true; false ends the
					// pipeline silently.
					if (aBoolean != null && aBoolean) {
						getInstance().notifyBlackListInit();
					}
				}
			}, mOnError);
		}
		if (syncTimeChecker.checkFriendSync()) {
			Observable.just(syncTimeChecker).map(new Func1<SyncTimeChecker, Boolean>() {
				@Override
				public Boolean call(SyncTimeChecker syncTimeChecker) {
					boolean mResult = false;
					if (getFriendModule().initFriends()) {
						syncTimeChecker.saveFriendSyncTime();
						mResult = true;
					}
					return mResult;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					if (aBoolean != null && aBoolean) {
						getInstance().notifyFriendDataInit();
					}
				}
			}, mOnError);
		}
		if (syncTimeChecker.checkFriendGroupSync()) {
			Observable.just(syncTimeChecker).map(new Func1<SyncTimeChecker, Boolean>() {
				@Override
				public Boolean call(SyncTimeChecker syncTimeChecker) {
					// Unlike the blacklist and friend pipelines, exceptions here are caught and
					// turned into false, so a failed group load never reaches mOnError and fires
					// no notification.
					try {
						if (getFriendModule().initFriendGroup() != null) {
							syncTimeChecker.saveFriendGroupSyncTime();
							return true;
						}
					} catch (Exception e) {
					}
					return false;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					if (aBoolean != null && aBoolean) {

						getInstance().notifyInitedFriendGroup();
					}
				}
			}, mOnError);
		}

	}

	/**
	 * Created on first use under a lock on this instance and shared by every later call; the same
	 * module also serves the background pipelines.
	 */
	public FriendModule getFriendModule() {
		if (mFriendModule == null) {
			synchronized (this) {
				if (mFriendModule == null) {
					mFriendModule = new FriendModule();
				}
			}
		}
		return mFriendModule;
	}

	private void notifyFriendRequestInit() {
		for (IFriendRequestChangedObserver observer : mIFriendRequestChangedObservers) {
			observer.onInitFriendRequest();
		}
	}

	/**
	 * These plain loops run on whatever thread calls them; in this class they are called from
	 * main-thread subscribers.
	 */
	private void notifyFriendRequestReceive(FriendRequest friendRequest) {
		for (IFriendRequestChangedObserver observer : mIFriendRequestChangedObservers) {
			observer.onReceiveFriendRequest(friendRequest);
		}
	}

	private void notifyFriendRequestStateChanged(FriendRequest friendRequest) {
		for (IFriendRequestChangedObserver observer : mIFriendRequestChangedObservers) {
			observer.onFriendRequestStateChanged(friendRequest);
		}
	}

	private void notifyFriendRequestRemove(String uri) {
		for (IFriendRequestChangedObserver observer : mIFriendRequestChangedObservers) {
			observer.onRemoveFriendRequest(uri);
		}
	}

	private void notifyFriendDataInit() {
		for (IFriendChangedObserver observer : mFriendChangedListeners) {
			observer.onFriendDataInit();
		}
	}

	private void notifyAddFriend(Friend friend) {
		for (IFriendChangedObserver listener : mFriendChangedListeners) {
			listener.onAddFriend(friend);
		}
	}

	/**
	 * Unlike the plain loops, delivery goes through notifyFriendAction and so happens later on the
	 * main thread.
	 */
	private void notifyRemoveFriend(final String friends) {
		notifyFriendAction(new Action1<IFriendChangedObserver>() {
			@Override
			public void call(IFriendChangedObserver friendChangedObserver) {
				friendChangedObserver.onRemoveFriend(friends);
			}
		});
	}

	private void notifyEditFriend(Friend friend) {
		for (IFriendChangedObserver listener : mFriendChangedListeners) {
			listener.onFriendInfoChanged(friend);
		}

	}

	/**
	 * Observable.from walks the Vector when subscribed, on an io thread, drops null entries, then
	 * runs the given action once per observer on the main thread. Callers already on the main
	 * thread still make this extra io-to-main round trip.
	 */
	private void notifyFriendAction(Action1<IFriendChangedObserver> subscribe) {
		Observable.from(mFriendChangedListeners).filter(new Func1<IFriendChangedObserver, Boolean>() {
			@Override
			public Boolean call(IFriendChangedObserver iFriendChangedObserver) {
				return iFriendChangedObserver != null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribe, mOnError);
	}

	@Override
	public void onAddFriend(final String uri) {
		// A null or empty uri is ignored. The module builds the friend record from the uri on io,
		// and observers get whatever Friend it returns; a DaoException goes to mOnError instead of
		// notifying.
		if (!TextUtils.isEmpty(uri)) {
			Observable.create(new Observable.OnSubscribe<Friend>() {
				@Override
				public void call(Subscriber<? super Friend> subscriber) {
					try {
						Friend friend = getFriendModule().onAddFriend(uri);
						subscriber.onNext(friend);
					} catch (DaoException e) {
						subscriber.onError(e);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Friend>() {
				@Override
				public void call(Friend friend) {
					notifyAddFriend(friend);
				}
			}, mOnError);
		}
	}

	@Override
	public void onReceiveFriendRequest(final FriendRequest friendRequest) {
		// The request is stored locally before observers see it, so an observer reading local
		// requests in its callback already finds the new entry.
		if (friendRequest != null) {
			Observable.create(new Observable.OnSubscribe<FriendRequest>() {
				@Override
				public void call(Subscriber<? super FriendRequest> subscriber) {
					try {
						getFriendModule().addFriendRequest(friendRequest);
						subscriber.onNext(friendRequest);
					} catch (Exception e) {
						subscriber.onError(e);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FriendRequest>() {
				@Override
				public void call(FriendRequest friendRequest) {
					notifyFriendRequestReceive(friendRequest);
				}
			}, mOnError);

		}
	}

	@Override
	public void onFriendRequestStateChanged(final FriendRequest friendRequest) {
		if (friendRequest != null) {
			Observable.create(new Observable.OnSubscribe<FriendRequest>() {
				@Override
				public void call(Subscriber<? super FriendRequest> subscriber) {
					try {
						// Observers receive the object returned by updateFriendRequest, which may
						// differ from the one passed in.
						subscriber.onNext(getFriendModule().updateFriendRequest(friendRequest));
					} catch (Exception e) {
						subscriber.onError(e);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FriendRequest>() {
				@Override
				public void call(FriendRequest friendRequest) {
					notifyFriendRequestStateChanged(friendRequest);
				}
			}, mOnError);


		}
	}

	@Override
	public void onFriendRequestRemove(final String uri) {
		if (!TextUtils.isEmpty(uri)) {
			Observable.create(new Observable.OnSubscribe<Boolean>() {
				@Override
				public void call(Subscriber<? super Boolean> subscriber) {
					try {
						// The boolean from the module is not examined: observers hear of the
						// removal of uri whatever it returns, unless the module throws.
						subscriber.onNext(getFriendModule().removeLocalFriendRequest(uri));
					} catch (Exception e) {
						subscriber.onError(e);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					notifyFriendRequestRemove(uri);
				}
			}, mOnError);
		}

	}

	@Override
	public void onAddFriend(final Friend friend) {
		// A null friend is ignored; otherwise it is written to local storage on io before
		// observers are told on the main thread.
		if (friend != null) {
			Observable.just(friend).map(new Func1<Friend, Friend>() {
				@Override
				public Friend call(Friend friend) {
					getFriendModule().addLocalFriend(friend);
					return friend;
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Friend>() {
				@Override
				public void call(Friend friend) {
					notifyAddFriend(friend);
				}
			}, mOnError);
		}
	}

	@Override
	public void onRemoveFriend(String uri) {

		// The local removal finishes before notifyRemoveFriend runs, and that helper adds a second
		// io-to-main round trip before observers are reached.
		Observable.just(uri).map(new Func1<String, String>() {
			@Override
			public String call(String uri) {
				getFriendModule().removeLocalFriend(uri);
				return uri;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String uri) {
				notifyRemoveFriend(uri);
			}
		}, mOnError);

	}

	@Override
	public void onEditFriend(Friend friend) {
		// The local record is updated first so observers reading the module during
		// onFriendInfoChanged see the edited data.
		Observable.just(friend).map(new Func1<Friend, Friend>() {
			@Override
			public Friend call(Friend friend) {
				getFriendModule().onEditFriend(friend);
				return friend;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Friend>() {
			@Override
			public void call(Friend friend) {
				notifyEditFriend(friend);
			}
		}, mOnError);
	}

	/**
	 * 获取好友黑名单Module
	 * @return 返回该名单
	 */
	public BlackListModule getBlackListModule() {
		// Lazily created under the same lock as the friend module.
		if (mBlackListModule == null) {
			synchronized (this) {
				if (mBlackListModule == null) {
					mBlackListModule = new BlackListModule();
				}
			}
		}
		return mBlackListModule;
	}

	/**
	 * 初始化通知
	 */
	private void notifyBlackListInit() {
		for (IBlackListChangedObserver observer : mBlackListChangedListeners) {
			observer.onInited();
		}
	}

	/**
	 * Runs observers directly on the current thread; onAddBlacklist and addBlackList both rely on
	 * it.
	 */
	private void notifyAddBlackList(String uri) {
		for (IBlackListChangedObserver listener : mBlackListChangedListeners) {
			listener.onAddBlackList(uri);
		}
	}

	private void notifyRemoveBlackList(String uri) {
		for (IBlackListChangedObserver listener : mBlackListChangedListeners) {
			listener.onRemoveBlackList(uri);
		}
	}

	/**
	 * Rx-based delivery on the main thread, skipping null observers; removeBlackList uses this,
	 * while onRemoveBlacklist uses the plain loop.
	 */
	private void notifyRemoveBlackListCallback(final String uri) {
		notifyBlackListAction(new Action1<IBlackListChangedObserver>() {
			@Override
			public void call(IBlackListChangedObserver listener) {
				listener.onRemoveBlackList(uri);
			}
		});
	}

	private void notifyBlackListAction(Action1<IBlackListChangedObserver> subsctibe) {
		Observable.from(mBlackListChangedListeners).filter(new Func1<IBlackListChangedObserver, Boolean>() {
			@Override
			public Boolean call(IBlackListChangedObserver iBlackListChangedObserver) {
				return iBlackListChangedObserver != null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subsctibe, mOnError);

	}

	@Override
	public void onAddBlacklist(final String uri) {
		// The module's boolean acts as the filter: true lets the uri through to observers on the
		// main thread, false drops it so nobody is notified.
		Observable.just(uri).filter(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String uri) {
				return getBlackListModule().onAddBlacklist(uri);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String uri) {
				notifyAddBlackList(uri);
			}
		}, mOnError);
	}

	@Override
	public void onRemoveBlacklist(final String uri) {
		// Same filter rule as onAddBlacklist: observers hear of the removal only when the module
		// returns true.
		Observable.just(uri).filter(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String uri) {
				return getBlackListModule().onRemoveBlacklist(uri);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String uri) {
				notifyRemoveBlackList(uri);
			}
		}, mOnError);
	}

	@Override
	public boolean isInBlackList(String uri) {
		// Synchronous query answered by the blacklist module on the caller's thread.
		return getBlackListModule().isInBlackList(uri);
	}

	/**
	 * Same scheme as notifyFriendAction: iterate on io, skip nulls, call each observer on the main
	 * thread.
	 */
	private void notifyFriendGroupAction(Action1<IFriendGroupChangedObserver> subsctibe) {
		Observable.from(mIFriendGroupChangedObservers).filter(new Func1<IFriendGroupChangedObserver, Boolean>() {
			@Override
			public Boolean call(IFriendGroupChangedObserver iFriendGroupChangedObserver) {
				return iFriendGroupChangedObserver != null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subsctibe, mOnError);
	}

	private void notifyRenameFriendGroup(final FriendGroup friendGroup) {
		notifyFriendGroupAction(new Action1<IFriendGroupChangedObserver>() {
			@Override
			public void call(IFriendGroupChangedObserver iFriendGroupChangedObserver) {
				iFriendGroupChangedObserver.onRenameFriendGroup(friendGroup);
			}
		});
	}

	private void notifyAddFriendGroup(final FriendGroup friendGroup) {
		notifyFriendGroupAction(new Action1<IFriendGroupChangedObserver>() {
			@Override
			public void call(IFriendGroupChangedObserver iFriendGroupChangedObserver) {
				iFriendGroupChangedObserver.onAddFriendGroup(friendGroup);
			}
		});
	}

	private void notifyRemoveFriendGroup(final long groupId) {
		notifyFriendGroupAction(new Action1<IFriendGroupChangedObserver>() {
			@Override
			public void call(IFriendGroupChangedObserver iFriendGroupChangedObserver) {
				iFriendGroupChangedObserver.onRemoveFriendGroup(groupId);
			}
		});
	}

	/**
	 * Plain loop, reached only from the group-init pipeline's main-thread subscriber after a
	 * successful load.
	 */
	private void notifyInitedFriendGroup() {
		for (IFriendGroupChangedObserver observer : mIFriendGroupChangedObservers) {
			observer.onInitFriendGroup();
		}
	}

	@Override
	public void onEditFriendGroup(final FriendGroup friendGroup) {
		// The local group is edited on io first; observers then get onRenameFriendGroup through
		// another io-to-main round trip.
		Observable.just(friendGroup).map(new Func1<FriendGroup, FriendGroup>() {
			@Override
			public FriendGroup call(FriendGroup friendGroup) {
				getFriendModule().editLocalFriendGroup(friendGroup);
				return friendGroup;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FriendGroup>() {
			@Override
			public void call(FriendGroup friendGroup) {
				notifyRenameFriendGroup(friendGroup);
			}
		}, mOnError);
	}

	@Override
	public void onAddFriendGroup(final FriendGroup friendGroup) {
		// Used both for server notifications and for createFriendGroup, so a locally created group
		// is stored and announced by this same path.
		Observable.just(friendGroup).map(new Func1<FriendGroup, FriendGroup>() {
			@Override
			public FriendGroup call(FriendGroup friendGroup) {
				getFriendModule().addLocalFriendGroup(friendGroup);
				return friendGroup;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FriendGroup>() {
			@Override
			public void call(FriendGroup friendGroup) {
				notifyAddFriendGroup(friendGroup);
			}
		}, mOnError);
	}

	@Override
	public void onRemoveFriendGroup(final long groupId) {
		// The id is boxed to Long for the pipeline; the local removal finishes before observers
		// are told through notifyRemoveFriendGroup.
		Observable.just(groupId).map(new Func1<Long, Long>() {
			@Override
			public Long call(Long groupId) {
				getFriendModule().removeLocalFriendGroup(groupId);
				return groupId;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long groupId) {
				notifyRemoveFriendGroup(groupId);
			}
		}, mOnError);
	}

}
