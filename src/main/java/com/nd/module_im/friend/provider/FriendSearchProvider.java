/*
 * Supplies a "my friends" section to a search screen: it loads the whole friend list, keeps the
 * friends whose own fields or cached user profile contain the keyword, and shows them either as up
 * to three overview rows with a "more" link or as RecyclerView items. onCreate registers a
 * friend-removal observer and a name-change listener feeding a debounced stream that asks the
 * registered observer to refresh, and onDestroy undoes both. Removed friends are reported to the
 * observer as deletions. Each row, when clicked, instantiates the click-handler class given at
 * construction and passes it the bundle set through setOperBundle; that class is the only state
 * written to a Parcel.
 */
package com.nd.module_im.friend.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.NameCache.NameCacheModel;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.search.SearchProvider;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.friend.IFriendChangedObserver;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class FriendSearchProvider implements SearchProvider, NameCache.INameChangerListener {
    public static final String EXTRA_KEY_CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_KEY_UID = "uid";
    /**
     * Static, so every instance shares one uid-to-User map; getFriends only adds entries to it,
     * and volatile covers the reference, not the map's contents.
     */
    private volatile static LongSparseArray<User> UserCache = new LongSparseArray<>();
    /*
     * 名片变化订阅
     */
    private Subscription mNameSubscription;
    private Bundle mBundle;
    private SearchProvider.OnProviderDataChange mObserver;
    /**
     * Fed by onNameChanged; a PublishSubject drops values emitted before onCreate subscribes to
     * it.
     */
    private PublishSubject<NameCacheModel> mNameCachePublishSubject = PublishSubject.create();
    private IFriendChangedObserver mFriendChageObserver = new IFriendChangedObserver() {
        @Override
        public void onFriendDataInit() {

        }

        @Override
        public void onAddFriend(Friend friend) {

        }

        // The placeholder Friend carries only the user id, which is all the observer gets to
        // identify the entry to delete.
        @Override
        public void onRemoveFriend(String uri) {
            Friend friend = new Friend();
            friend.setUserId(uri);
            if (mObserver != null) {
                mObserver.onDelete(FriendSearchProvider.this, friend);
            }
        }

        @Override
        public void onFriendInfoChanged(Friend friend) {

        }
    };
    /**
     * Instantiated by reflection on every row click, so it needs an accessible no-argument
     * constructor.
     */
    private Class<? extends OnFriendClick> mOnFriendClick;

    public FriendSearchProvider(Class<? extends OnFriendClick> pOnFriendClick) {
        mOnFriendClick = pOnFriendClick;
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public int getName() {
        return R.string.chat_search_my_friend;
    }

    @Override
    public List<Friend> onSearch(String pKeyWord, int pOffset, int pLimit) {
		/*默认传极大值给底层*/
        List<Friend> mFriendList = _IMManager.instance.getMyFriends().getFriendListByPage(-1L, 0, -1).getList();
        // A null friend list is passed through as null rather than an empty list; offset and limit
        // are not used, matching supportPage returning false.
        return mFriendList != null ? getFriends(pKeyWord, mFriendList) : null;
    }

    /**
     * Three tiers: friend fields, then the static User cache, then User.getUserInfoFromCache for
     * uids with no cached User. Example: A matches its remark and is added; B has a cached User
     * that misses and is dropped without refetch; C has no cached User, so it is fetched and
     * appended if it matches. Second-pass matches come after first-pass ones, so result order can
     * differ from the friend list.
     */
    @NonNull
    public List<Friend> getFriends(String pKeyWord, List<Friend> pMFriendList) {
        // Only the keyword is lowercased; the fields it is compared with are matched as stored.
        pKeyWord = pKeyWord.toLowerCase();
        List<Friend> result = new ArrayList<Friend>();
        // Sized to the full list as an upper bound; unmatchedCount counts the filled slots and
        // Arrays.copyOf trims the rest.
        long[] checkIds = new long[pMFriendList.size()];
        LongSparseArray<Friend> friendMap = new LongSparseArray<>();
        int unmatchedCount = 0;
        for (Friend friend : pMFriendList) {
            if (isMatchFriend(pKeyWord, friend)) {
                result.add(friend);
            } else {
                // Long.valueOf throws NumberFormatException if a user id is not a decimal number.
                Long uid = Long.valueOf(friend.getUserId());
                User user = UserCache.get(uid);
                if (isMatchUser(pKeyWord, user)) {
                    result.add(friend);
                } else {
                    if (user == null) {
                        checkIds[unmatchedCount++] = uid;
                        friendMap.append(uid, friend);
                    }

                }
            }
        }

        if (unmatchedCount > 0) {
            long[] ids = Arrays.copyOf(checkIds, unmatchedCount);
            List<User> users = new ArrayList<User>();
            for (long id : ids) {
                User userInfoFromCache = User.getUserInfoFromCache(id);
                if(userInfoFromCache!=null){
                    users.add(userInfoFromCache);
                }
            }

            if (users != null) {
                for (User user : users) {
                    if (user != null) {
                        // Stored before matching, so non-matching profiles are still cached and
                        // skip the lookup on later searches.
                        UserCache.put(user.getUid(), user);
                        if (isMatchUser(pKeyWord, user)) {
                            // Yields null if the fetched User's uid differs from the requested id,
                            // in which case nothing is added.
                            Friend frnd = friendMap.get(user.getUid());
                            if (frnd != null) {
                                result.add(frnd);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public View onCreateOverview(Context pContext) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        View view = inflater.inflate(R.layout.chat_search_friend_overview, null);
        return view;
    }

    /*最多显示3个，后面可以点击更多。*/
    @Override
    public void setOverviewData(View vOverView, List<? extends Object> pData, SearchProvider.OnMoreClickListener pOnMoreClickListener) {

        // Null data leaves the overview untouched. All stubs are hidden first so a reused overview
        // shows no rows left from an earlier search; e.g. size 2 shows rows one and two, size 5
        // shows three rows plus "more".
        if (pData != null) {
            FriendSearchViewHolder viewHolder;

            int size = pData.size();
            //将多余的view支架dismiss掉
            View stub1 = vOverView.findViewById(R.id.vStubResult1);
            View stub2 = vOverView.findViewById(R.id.vStubResult2);
            View stub3 = vOverView.findViewById(R.id.vStubResult3);
            View moreStub = vOverView.findViewById(R.id.vSearchMore);
            stub1.setVisibility(View.GONE);
            stub2.setVisibility(View.GONE);
            stub3.setVisibility(View.GONE);
            moreStub.setVisibility(View.GONE);
            if (size >= 1) {
                Friend friend = (Friend) pData.get(0);
                // The holder lives in the view tag so later calls reuse it instead of repeating
                // findViewById and reattaching the avatar listener.
                viewHolder = (FriendSearchViewHolder) stub1.getTag();
                if (viewHolder == null) {
                    viewHolder = new FriendSearchViewHolder(stub1);
                    stub1.setTag(viewHolder);
                }
                setFriendToView(viewHolder, friend);
                stub1.setVisibility(View.VISIBLE);
            }
            if (size >= 2) {
                Friend friend = (Friend) pData.get(1);
                viewHolder = (FriendSearchViewHolder) stub2.getTag();
                if (viewHolder == null) {
                    viewHolder = new FriendSearchViewHolder(stub2);
                    stub2.setTag(viewHolder);
                }
                setFriendToView(viewHolder, friend);
                stub2.setVisibility(View.VISIBLE);
            }
            if (size >= 3) {
                Friend friend = (Friend) pData.get(2);
                viewHolder = (FriendSearchViewHolder) stub3.getTag();
                if (viewHolder == null) {
                    viewHolder = new FriendSearchViewHolder(stub3);
                    stub3.setTag(viewHolder);
                }
                setFriendToView(viewHolder, friend);
                stub3.setVisibility(View.VISIBLE);
            }
            if (size > 3) {
                moreStub.setOnClickListener(pOnMoreClickListener);
                moreStub.setVisibility(View.VISIBLE);
            }

        }
    }

    @SuppressWarnings("deprecation")
    private void setFriendToView(FriendSearchViewHolder pView, Friend pFriend) {
        AvatarManger.instance.displayAvatar(MessageEntity.PERSON, pFriend.getUserId(), pView.mAvater, true);
        String name = pFriend.getRemarkName();
        if (TextUtils.isEmpty(name)) {
            String fid = pFriend.getUserId();
            name = NameCache.instance.getName(pView.mTvName.getContext(), fid);
            if (TextUtils.isEmpty(name)) {
                name = fid;
            }
        }
        pView.mTvName.setText(name);
        pView.setFriend(pFriend);
    }

    @Override
    public int getItemViewType(Object pData) {
        // A single view type, so onCreateMoreViewHolder ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_item_friend, parent, false);
        return new FriendSearchViewHolder(v);
    }

    @Override
    public void onBindMoreViewData(RecyclerView.ViewHolder pView, Object pData) {

        FriendSearchViewHolder holder = (FriendSearchViewHolder) pView;
        setFriendToView(holder, (Friend) pData);
    }

    @Override
    public void onCreate() {
        // Each onCreate needs a matching onDestroy; a second onCreate would register the listeners
        // again and replace mNameSubscription, so onDestroy would unsubscribe only the latest.
        MyFriendsImpl.getInstance().addFriendChangedObserver(mFriendChageObserver);
        NameCache.instance.addNameChangedListener(this);
        /*防抖，200毫秒后再提醒*/
        mNameSubscription = mNameCachePublishSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<NameCacheModel, Boolean>() {
                    @Override
                    public Boolean call(NameCacheModel nameCacheModel) {
                        // Checked on the main thread after the debounce, so an observer
                        // unregistered during the 200 ms window gets no update. Example: ten name
                        // changes inside 200 ms produce one onUpdate call.
                        return mObserver != null;
                    }
                })
                .subscribe(new Action1<NameCacheModel>() {
                    @Override
                    public void call(NameCacheModel nameCacheModel) {
                        mObserver.onUpdate(FriendSearchProvider.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // After an error the subscription ends, so later name changes trigger no
                        // refresh until onCreate runs again.
                        CrashReportManager.postException(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        NameCache.instance.removeNameChangedListener(this);
        if (mNameSubscription != null) {
            mNameSubscription.unsubscribe();
        }
        MyFriendsImpl.getInstance().removeFriendChangedObserver(mFriendChageObserver);
    }

    @Override
    public void registerObserver(SearchProvider.OnProviderDataChange observer) {
        mObserver = observer;
    }

    @Override
    public void unregisterObserver(SearchProvider.OnProviderDataChange observer) {
        // The argument is ignored; whatever observer is set is cleared.
        mObserver = null;
    }

    @Override
    public boolean supportPage() {
        return false;
    }

    @Override
    public void setOperBundle(Bundle pBundle) {
        mBundle = pBundle;
    }

    /***
     * 判断用户信息是否匹配条件
     *
     * @param pKeyWord 匹配的关键字
     * @param pUser
     *            用户信息
     * @return true 匹配 false 不匹配
     */
    private static boolean isMatchUser(String pKeyWord, User pUser) {
        boolean result = false;
        if (pUser != null) {
            String sfObj = "";
            try {
                Object userCode = pUser.getUserExInfo().get("org_user_code");
                sfObj = (userCode != null ? (String) userCode : "");
            } catch (DaoException e) {
                e.printStackTrace();
            }

            String displayName = pUser.getNickName();
            if (displayName == null || !displayName.contains(pKeyWord)) {
                displayName = pUser.getNickNameFull();
                if (displayName == null || !displayName.contains(pKeyWord)) {
                    displayName = pUser.getNickNameShort();
                    if (displayName == null || !displayName.contains(pKeyWord)) {
                        if (sfObj == null || !sfObj.contains(pKeyWord)) {
                            return result;
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /***
     * 判断好友信息是否匹配条件
     *
     * @param pKeyWord 匹配的关键字
     * @param pFriend
     *            好友信息
     * @return true 匹配 false 不匹配
     */
    private static boolean isMatchFriend(String pKeyWord, Friend pFriend) {
        boolean result = false;
        if (pFriend != null) {
            String displayName = pFriend.getFullSequencer();
            if (displayName == null || !displayName.contains(pKeyWord)) {
                displayName = pFriend.getSimpleSequencer();
                if (displayName == null || !displayName.contains(pKeyWord)) {
                    displayName = pFriend.getRemarkName();
                    if (displayName == null || !displayName.contains(pKeyWord)) {
                        return result;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onNameChanged(String id, String name) {
        // May arrive before onCreate subscribes, in which case the value is dropped; delivery is
        // moved to the main thread by the stream built in onCreate.
        mNameCachePublishSubject.onNext(new NameCacheModel(id, name));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Bundle, observer and subscriptions are not written, so a restored provider needs
        // setOperBundle, registerObserver and onCreate again.
        dest.writeSerializable(mOnFriendClick);
    }

    /**
     * Reads the class back in the order writeToParcel wrote it; used by CREATOR.
     */
    protected FriendSearchProvider(Parcel in) {
        //noinspection unchecked
        this.mOnFriendClick = (Class<? extends OnFriendClick>) in.readSerializable();
    }

    public static final Parcelable.Creator<FriendSearchProvider> CREATOR = new Parcelable.Creator<FriendSearchProvider>() {
        @Override
        public FriendSearchProvider createFromParcel(Parcel source) {
            return new FriendSearchProvider(source);
        }

        @Override
        public FriendSearchProvider[] newArray(int size) {
            return new FriendSearchProvider[size];
        }
    };

    /**
     * Inner, not static, so its listeners read the provider's mOnFriendClick and mBundle when the
     * click happens.
     */
    public class FriendSearchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mAvater;
        public final TextView mTvName;
        public final TextView mTvUid;
        private Friend friend;
        /**
         * A new handler instance is created per click; instantiation failures are printed and the
         * click does nothing else.
         */
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    OnFriendClick onFriendClick = mOnFriendClick.newInstance();
                    onFriendClick.onFriendClick(view, friend, mBundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };
        /**
         * Uses whichever friend setFriend bound last to this holder.
         */
        private final View.OnClickListener onAvatarClick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AvatarManger.instance.clickAvatar(
                        MessageEntity.PERSON, friend.getUserId(),
                        view.getContext());
            }
        };

        public FriendSearchViewHolder(View itemView) {
            super(itemView);
            mAvater = (ImageView) itemView.findViewById(R.id.ivAvatar);
            mTvName = (TextView) itemView.findViewById(R.id.tvName);
            mTvUid = (TextView) itemView.findViewById(R.id.tvUid);

            mAvater.setOnClickListener(onAvatarClick);
        }

        /**
         * The item click listener is attached here rather than in the constructor, so a row reacts
         * to clicks only once a friend is bound.
         */
        public void setFriend(Friend pFriend) {
            friend = pFriend;
            itemView.setOnClickListener(onItemClick);
        }
    }

    /**
     * Implementations are created with Class.newInstance, so they need a public no-argument
     * constructor; bundle is null when setOperBundle was never called.
     */
    public interface OnFriendClick {
        void onFriendClick(View view, Friend friend, Bundle bundle);
    }
}
