/*
 * Searches the user's recent conversations by keyword and renders matches, both as a three-row
 * overview and as a full list. onSearch classifies each conversation as group, person or public
 * account and keeps only the kinds enabled in the mSearchType bit mask. It then matches names
 * case-insensitively against locally cached group, user and account data. onCreate subscribes to
 * name-cache changes and debounces them into observer updates; onDestroy removes that listener,
 * clears the lookup caches and cancels the subscription. Only the click handler class and the
 * search type are written to a Parcel.
 */
package com.nd.module_im.im.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.ConversationUtils;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.widget.RecentContactItemView;
import com.nd.module_im.search.SearchProvider;
import com.nd.module_im.viewInterface.recentConversation.conversation.RecentConversationFactory;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import hugo.weaving.DebugLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 最近联系人搜索提供器
 */
public class RecentContactSearchProvider implements SearchProvider, NameCache.INameChangerListener {

    /**
     * Operation bundle from setOperBundle. It is passed unchanged to every OnRecentClick.onClick
     * and is not parceled.
     */
    private Bundle mBundle;
    /**
     * Bit mask of TYPE_* flags that chooses which conversation kinds onSearch may return.
     */
    private int mSearchType;

    private Subscription mNameSubscription;
    /**
     * Carries each name change from onNameChanged into the debounced subscription built in
     * onCreate.
     */
    private PublishSubject<NameCacheModel> mNameCachePublishSubject = PublishSubject.create();

    /**
     * Only one observer is held: registerObserver replaces it, and unregisterObserver clears it
     * whatever argument is passed.
     */
    private SearchProvider.OnProviderDataChange mObserver;

    /**
     * Holds the class of the click handler, not an instance, so it can be written to a Parcel. A
     * new instance is created by reflection on every click, which needs an accessible no-argument
     * constructor.
     */
    private Class<? extends OnRecentClick> mOnRecentClick;

    /**
     * The group and account caches are static, so every provider instance fills and clears the
     * same arrays; the user cache belongs to each instance. All three are keyed by the numeric
     * chatter URI.
     */
    private static volatile LongSparseArray<Group> GroupCache = new LongSparseArray<>();
    private static volatile LongSparseArray<OfficialAccountDetail> OfficialAccountCache = new LongSparseArray<>();
    private volatile LongSparseArray<User> UserCache = new LongSparseArray<>();

    /**
     * Flags are distinct bits that combine with OR. TYPE_PERSON is 4, TYPE_GROUP is 8 and TYPE_PSP
     * is 16, so TYPE_PERSON_GROUP is 12 and ALL_TYPE is 28.
     */
    public static final int TYPE_PERSON = 1 << 2;
    public static final int TYPE_GROUP = 1 << 3;
    public static final int TYPE_PERSON_GROUP = TYPE_PERSON | TYPE_GROUP | TYPE_PERSON;
    public static final int TYPE_PSP = 1 << 4;
    public static final int ALL_TYPE = TYPE_PERSON | TYPE_GROUP | TYPE_PSP;

    /**
     * flag = true lets lint accept OR-combinations of these constants as a search type, not only
     * single values.
     */
    @IntDef(flag = true, value = {TYPE_PERSON, TYPE_GROUP, TYPE_PSP, ALL_TYPE, TYPE_PERSON_GROUP} )
    @Retention(RetentionPolicy.SOURCE)
    public @interface SEARCHTYPE
    {}

    public RecentContactSearchProvider(Class<? extends OnRecentClick> onRecentClick, @SEARCHTYPE int searchType) {
        mOnRecentClick = onRecentClick;
        mSearchType = searchType;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the serialized click class, then the
     * search type. mBundle and mObserver start null after unparceling.
     */
    protected RecentContactSearchProvider(Parcel in) {
        mOnRecentClick = (Class<? extends OnRecentClick>) in.readSerializable();
        mSearchType = in.readInt();
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public int getName() {
        return R.string.chat_hint_search_user_by_id;
    }

    @Override
    public boolean supportPage() {
        // Paging is off: onSearch ignores pOffset and pLimit and returns every match in one list.
        return false;
    }

    @Override
    public void setOperBundle(Bundle pBundle) {
        mBundle = pBundle;
    }

    @Override
    public void onNameChanged(String id, String nickName) {
        mNameCachePublishSubject.onNext(new NameCacheModel(id, nickName));
    }

    /**
     * Runs in two passes. The first pass skips agent conversations and kinds not in mSearchType,
     * decides groups and public accounts at once, and adds every person conversation while
     * collecting ids missing from UserCache. Those users are then looked up with
     * User.getUserInfoFromCache. The second pass drops each person whose user is still unknown or
     * fails isMatchUser. Example: mSearchType 12 (person|group) gives 12 & 16 == 0, so public
     * accounts are skipped entirely.
     */
    @DebugLog
    @Override
    public List<?> onSearch(String pKeyWord, int pOffset, int pLimit) {
        List<Conversation> conversationList = ConversationUtils.getAllConversations();
        List<Conversation> resultList = new ArrayList<>();
        long contactIdL;
        MessageEntity messageEntity;
        // A null or empty conversation list returns the empty resultList.
        if (conversationList != null && conversationList.size() > 0) {

            List<Long> userIds = new ArrayList<>();
            for(Conversation conversation : conversationList) {
                // The contact id is the chatter URI parsed as a long; it keys all three caches.
                contactIdL = Long.valueOf(conversation.getChatterURI());
                messageEntity = MessageEntity.getType(conversation.getChatterURI(),ConversationUtils.isGroupConversation(conversation));
                if(isNeedFilter(messageEntity))
                {
                    continue;
                }

                switch (messageEntity)
                {
                    case GROUP:
                        // A group matches on name, sequencer, full sequencer, or a chatter URI
                        // containing the keyword. A group not found locally is never returned.
                        if((mSearchType & TYPE_GROUP) == TYPE_GROUP)
                        {
                            final Group group = MyGroups.getInstance().getLocalGroupByGid(contactIdL);
                            if (group != null) {
                                if (GroupCache == null) {
                                    GroupCache = new LongSparseArray<>();
                                }
                                GroupCache.put(contactIdL, group);
                                if(isMatchGroup(pKeyWord,group) ||  conversation.getChatterURI().contains(pKeyWord)) {
                                    resultList.add(conversation);
                                }
                            }
                        }
                        break;

                    case PERSON:
                        // Persons are added unmatched here because their user data may not be
                        // cached yet; the second pass filters them.
                        if((mSearchType & TYPE_PERSON) == TYPE_PERSON) {

                            if (UserCache.get(contactIdL) == null) {
                                userIds.add(Long.valueOf(contactIdL));
                            }
                            resultList.add(conversation);
                        }
                        break;

                    case PUBLIC_NUMBER:
                        if((mSearchType & TYPE_PSP) == TYPE_PSP) {
                            // A public account matches only through isMatchOfficial, and only if
                            // the account is known locally.
                            OfficialAccountDetail officialAccountDetail = OfficialAccountWrapper.getOfficialAccountByUri(conversation.getChatterURI());
                            if (officialAccountDetail != null) {

                                if (OfficialAccountCache == null) {
                                    OfficialAccountCache = new LongSparseArray<>();
                                }
                                OfficialAccountCache.put(contactIdL, officialAccountDetail);
                                if (isMatchOfficial(pKeyWord, officialAccountDetail)) {
                                    resultList.add(conversation);
                                }
                            }
                        }
                        break;
                }
            }

            // Copies the boxed ids into a primitive array and loads each one from the user info
            // cache; ids with no cached user are left out.
            long[] uids = new long[userIds.size()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = userIds.get(i);
            }
            List<User> userList = new ArrayList<>();
            for (long uid : uids) {
                User userInfoFromCache = User.getUserInfoFromCache(uid);
                if (userInfoFromCache != null) {
                    userList.add(userInfoFromCache);
                }
            }
            // Re-creates UserCache if onDestroy nulled it, then stores users by uid so the second
            // pass can find them.
            if (userList != null && userList.size() > 0) {
                if (UserCache == null) {
                    UserCache = new LongSparseArray<>();
                }

                for (User user : userList) {
                    if (user != null) {
                        UserCache.put(user.getUid(), user);
                    }
                }
            }

            // Removing through the iterator drops entries in place. Group and account entries were
            // already matched and pass through untouched.
            Iterator<Conversation> resultIterator = resultList.iterator();
            while (resultIterator.hasNext()) {
                Conversation conversation = resultIterator.next();
                messageEntity = MessageEntity.getType(conversation.getChatterURI(), ConversationUtils.isGroupConversation(conversation));

                switch (messageEntity) {
                    case PUBLIC_NUMBER:
                        break;
                    case GROUP:
                        break;
                    case PERSON:
                        // A URI that fails to parse leaves id at 0, and that key is looked up
                        // instead.
                        long id = 0;
                        try {
                            id = Long.valueOf(conversation.getChatterURI());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        User user = UserCache.get(id);
                        // The empty branch keeps the conversation; every other case removes it.
                        if(user != null && isMatchUser(pKeyWord, user)) {

                        } else {
                            resultIterator.remove();
                        }
                        break;
                }
            }
        }
        return resultList;
    }

    @Override
    public View onCreateOverview(Context pContext) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        View view = inflater.inflate(R.layout.chat_search_recent_contact_overview, null);
        return view;
    }

    @Override
    public void setOverviewData(View vOverView, List<?> pData, SearchProvider.OnMoreClickListener pOnMoreClickListener) {

        if(pData != null) {
            int size = pData.size();


            View vStubResult1 = vOverView.findViewById(R.id.vStubResult1);
            View vStubResult2 = vOverView.findViewById(R.id.vStubResult2);
            View vStubResult3 = vOverView.findViewById(R.id.vStubResult3);
            View vSearchMore = vOverView.findViewById(R.id.vSearchMore);

            // Hiding everything first clears rows left visible by a longer previous result.
            vStubResult1.setVisibility(View.GONE);
            vStubResult2.setVisibility(View.GONE);
            vStubResult3.setVisibility(View.GONE);
            vSearchMore.setVisibility(View.GONE);

            if (size >= 1) {
                RecentConversation contact = RecentConversationFactory.instance.createRecentConversation((Conversation) pData.get(0));
                // The holder is stored in the view's tag, so repeated calls reuse it instead of
                // building a new one.
                Object tag = vStubResult1.getTag();
                if (tag == null) {
                    tag = new RecentContactSearchViewHolder(vStubResult1);
                    vStubResult1.setTag(tag);
                }
                setResultToView((RecentContactSearchViewHolder) tag, contact);
                vStubResult1.setVisibility(View.VISIBLE);
            }
            if (size >= 2) {
                RecentConversation contact = RecentConversationFactory.instance.createRecentConversation((Conversation) pData.get(1));
                Object tag = vStubResult2.getTag();
                if (tag == null) {
                    tag = new RecentContactSearchViewHolder(vStubResult2);
                    vStubResult2.setTag(tag);
                }
                setResultToView((RecentContactSearchViewHolder) tag, contact);
                vStubResult2.setVisibility(View.VISIBLE);
            }
            if (size >= 3) {
                RecentConversation contact = RecentConversationFactory.instance.createRecentConversation((Conversation) pData.get(2));
                Object tag = vStubResult3.getTag();
                if (tag == null) {
                    tag = new RecentContactSearchViewHolder(vStubResult3);
                    vStubResult3.setTag(tag);
                }
                setResultToView((RecentContactSearchViewHolder) tag, contact);
                vStubResult3.setVisibility(View.VISIBLE);
            }

            if (size > 3) {
                vSearchMore.setOnClickListener(pOnMoreClickListener);
                vSearchMore.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemViewType(Object pData) {
        // Only one view type exists, matching onCreateMoreViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup parent, int viewType) {
        // The holder casts its view to RecentContactItemView, so item views must be of that type.
        return new RecentContactSearchViewHolder(new RecentContactItemView(parent.getContext()));
    }

    @Override
    public void onBindMoreViewData(RecyclerView.ViewHolder pView, Object pData) {
        RecentContactSearchViewHolder viewHolder = (RecentContactSearchViewHolder) pView;
        RecentConversation contact =null;
        // A failed conversion is printed and contact stays null, which is still passed to
        // setResultToView.
        try
        {
            contact = RecentConversationFactory.instance.createRecentConversation((Conversation) pData);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        setResultToView(viewHolder, contact);
    }

    @Override
    public void onCreate() {
        NameCache.instance.addNameChangedListener(this);

        // Waits until 200 ms pass with no further name change, then emits the last one on the main
        // thread. The filter drops events while no observer is registered, so a null observer is
        // never called. Example: renames at 0, 100 and 150 ms produce a single onUpdate at about
        // 350 ms. Errors go to CrashReportManager.
        mNameSubscription = mNameCachePublishSubject.debounce(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<NameCacheModel, Boolean>() {
            @Override
            public Boolean call(NameCacheModel t1) {
                return mObserver != null;
            }
        }).subscribe(new Action1<NameCacheModel>() {
            @Override
            public void call(NameCacheModel t1) {
                mObserver.onUpdate(RecentContactSearchProvider.this);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CrashReportManager.postException(throwable);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Removes the listener first, so no new name events arrive during teardown. Clearing the
        // static caches affects every instance that shares them.
        NameCache.instance.removeNameChangedListener(this);

        if(UserCache != null) {
            UserCache.clear();
            UserCache = null;
        }

        if(GroupCache != null) {
            GroupCache.clear();
            GroupCache = null;
        }

        if (OfficialAccountCache != null) {
            OfficialAccountCache.clear();
            OfficialAccountCache = null;
        }

        if(mNameSubscription != null)
        {
            mNameSubscription.unsubscribe();
        }
    }

    @Override
    public void registerObserver(SearchProvider.OnProviderDataChange observer) {
        mObserver = observer;
    }

    @Override
    public void unregisterObserver(SearchProvider.OnProviderDataChange observer) {
        mObserver = null;
    }

    /**
     * Pushes the conversation into the item view and stores it on the holder for the click
     * handler.
     */
    private void setResultToView(RecentContactSearchViewHolder pView, RecentConversation contact) {
        pView.recentContactItemView.setSearchData(contact);
        pView.setData(contact);
    }


    /**
     * Uppercases the key and tests it as a substring of the nickname, full nickname, short
     * nickname and the org_user_code extension field. Example: key "ab" becomes "AB" and matches
     * nickname "Abc" as "ABC". A DaoException or a missing code leaves the code blank, and a null
     * user never matches.
     */
    private boolean isMatchUser(String key, User user) {
        boolean isMatch = false;
        String nickName = "";
        String nickNameFull = "";
        String nickNameShort = "";
        String orgUserCode = "";

        key = strToUpperCase(key);

        if (user != null) {
            nickName = strToUpperCase(user.getNickName());
            nickNameFull = strToUpperCase(user.getNickNameFull());
            nickNameShort = strToUpperCase(user.getNickNameShort());

            try {
                orgUserCode = (String) user.getUserExInfo().get("org_user_code");
                orgUserCode = strToUpperCase(orgUserCode);
            } catch (DaoException e) {
                e.printStackTrace();
            }

            if (orgUserCode == null) {
                orgUserCode = "";
            }

            if ((nickName != null && nickName.contains(key))
                    || (nickNameFull != null && nickNameFull.contains(key))
                    || (nickNameShort != null && nickNameShort.contains(key))
                    || (orgUserCode != null && orgUserCode.contains(key))
                    ) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     * Applies the same uppercase substring test to group name, sequencer and full sequencer; null
     * fields are skipped.
     */
    private boolean isMatchGroup(String key, Group group) {
        boolean isMatch = false;

        String groupName;
        String sequencer;
        String fullSequencer;

        key = strToUpperCase(key);

        if (group != null) {
            groupName = strToUpperCase(group.getGroupName());
            sequencer = strToUpperCase(group.getSequencer());
            fullSequencer = strToUpperCase(group.getFullSequencer());

            if ((groupName != null && groupName.contains(key))
                    || (sequencer != null && sequencer.contains(key))
                    || (fullSequencer != null && fullSequencer.contains(key))) {
                isMatch = true;
            }
        }

        return isMatch;
    }

    /**
     * Applies the same test to group name, account name, spell and spell index.
     */
    private boolean isMatchOfficial(String key, OfficialAccountDetail officialAccountDetail) {
        boolean isMatch = false;

        String groupName;
        String pspName;
        String spell;
        String spell_idx;

        key = strToUpperCase(key);

        if (officialAccountDetail != null) {
            groupName = strToUpperCase(officialAccountDetail.getGroup_name());
            pspName = strToUpperCase(officialAccountDetail.getPsp_name());
            spell = strToUpperCase(officialAccountDetail.getSpell());
            spell_idx = strToUpperCase(officialAccountDetail.getSpell_idx());

            if ((groupName != null && groupName.contains(key))
                    || (pspName != null && pspName.contains(key))
                    || (spell != null && spell.contains(key))
                    || (spell_idx != null && spell_idx.contains(key))
                    ) {
                isMatch = true;
            }
        }

        return isMatch;
    }

    /**
     * Null and empty strings come back unchanged, so callers still null-check the results.
     */
    private String strToUpperCase(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.toUpperCase();
        }
        return str;
    }

    /**
     * Agent conversation kinds are never searched.
     */
    private boolean isNeedFilter(MessageEntity messageEntity) {
        return (messageEntity == MessageEntity.GROUP_AGENT || messageEntity == MessageEntity.FRIEND_AGENT
                || messageEntity == MessageEntity.PSP_AGENT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeSerializable(mOnRecentClick);
        dest.writeInt(mSearchType);
    }

    public static final Parcelable.Creator<RecentContactSearchProvider> CREATOR = new Parcelable.Creator<RecentContactSearchProvider>() {
        @Override
        public RecentContactSearchProvider createFromParcel(Parcel source) {
            return new RecentContactSearchProvider(source);
        }

        @Override
        public RecentContactSearchProvider[] newArray(int size) {
            return new RecentContactSearchProvider[size];
        }
    };

    private class RecentContactSearchViewHolder extends RecyclerView.ViewHolder {

        private RecentConversation mRecentConversation;
        private final RecentContactItemView recentContactItemView;

        /**
         * Creates a fresh handler on each click. If instantiation fails, the exception is printed
         * and the click does nothing further.
         */
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OnRecentClick onRecentClick = mOnRecentClick.newInstance();
                    onRecentClick.onClick(v,mRecentConversation, mBundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };

        public RecentContactSearchViewHolder(View itemView) {
            super(itemView);
            recentContactItemView = (RecentContactItemView) itemView;
        }

        /**
         * Called on every bind, so the shared click listener reads the latest conversation.
         */
        public void setData(RecentConversation recentConversation) {
            this.mRecentConversation = recentConversation;
            this.itemView.setOnClickListener(onItemClick);
        }
    }


    public interface OnRecentClick {
        void onClick(View v, RecentConversation recentConversation, Bundle bundle);
    }

    /**
     * Only signals that a name changed; the debounced subscriber ignores its fields.
     */
    private class NameCacheModel{
        String id;
        String name;

        public NameCacheModel(String pId, String pName) {
            id = pId;
            name = pName;
        }
    }
}
