/*
 * Shared search provider for groups and discussions: subclasses supply the query and label text,
 * and this class renders results in two places, an overview card with at most three hits plus a
 * "more" row, and RecyclerView rows for the full list. onCreate subscribes to name-cache changes
 * and group removals, and onDestroy drops both; each feeds the one OnProviderDataChange set
 * through registerObserver. An item click creates a fresh instance of the stored handler class by
 * reflection and passes it the group and the bundle given to setOperBundle.
 */
package com.nd.module_im.group.search_provider;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.module_im.NameCache;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.common.utils.CrashReportManager;
import com.nd.module_im.search.SearchProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.IGroupChangedObserver;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * 描述：　群和讨论的检索实现
 */
public abstract class GroupsDiscussionsSearchProvider implements SearchProvider,NameCache.INameChangerListener{

    /**
     * Kept as a Class rather than an instance so subclasses can parcel it as a Serializable; a
     * handler is created on each click, which needs an accessible no-argument constructor.
     */
    protected Class<? extends OnGroupDiscussionClick> mOnGroupDiscussionClick;
    /**
     * Fed by onNameChanged; names emitted before onCreate subscribes or after onDestroy
     * unsubscribes reach no one.
     */
    private PublishSubject<Object> mNameCachePublishSubject = PublishSubject.create();
    /**
     * Holds a single observer, so a second registerObserver replaces the first.
     */
    private OnProviderDataChange mObserver;
    private Subscription mNameSubscription;
    private Bundle mBundle;

    private IGroupChangedObserver mGroupChangedObserver = new IGroupChangedObserver() {

        @Override
        public void onGroupListInit() {

        }

        @Override
        public void onCreateGroup(Group group) {

        }

        @Override
        public void onAddGroup(Group group) {

        }

        @Override
        public void onRemoveGroup(long gid) {
            // After removal only the gid is known, so a placeholder Group with an empty name is
            // built just to identify the row to delete.
            Group group = new Group(gid,"");
            if(mObserver != null){
                mObserver.onDelete(GroupsDiscussionsSearchProvider.this,group);
            }
        }

        @Override
        public void onJoinGroupAccept(Group group) {

        }

        @Override
        public void onGroupInfoChange(Group group, Map<String, Object> map) {

        }

        @Override
        public void onGroupInitFailed(Throwable throwable) {

        }
    };

    public interface OnGroupDiscussionClick{
        public void onClick(View pView,Group pGroup,Bundle pBundle);
    }

    public GroupsDiscussionsSearchProvider(Class<? extends OnGroupDiscussionClick> pOnGroupDiscussionClick){
        mOnGroupDiscussionClick = pOnGroupDiscussionClick;
    }

    @Override
    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public void setOperBundle(Bundle pBundle) {
        mBundle = pBundle;
    }

    @Override
    public boolean supportPage() {
        return true;
    }

    @Override
    public void onNameChanged(String id, String name) {
        // Every change is forwarded whatever its id; downstream only the fact of a change matters,
        // not the name value.
        mNameCachePublishSubject.onNext(name);
    }

    @Override
    public View onCreateOverview(Context pContext) {
        View inflate = LayoutInflater.from(pContext).inflate(R.layout.chat_search_overview_group, null);
        ((TextView)inflate.findViewById(R.id.tv_label)).setText(getLabelText());
        return inflate;
    }

    @StringRes
    protected abstract int getLabelText();

    @Override
    public void setOverviewData(View vOverView, List<? extends Object> pData, OnMoreClickListener pOnMoreClickListener) {
        int size = pData.size();
        View llItem1 = vOverView.findViewById(R.id.ll_item_1);
        View llItem2 = vOverView.findViewById(R.id.ll_item_2);
        View llItem3 = vOverView.findViewById(R.id.ll_item_3);
        View llMore = vOverView.findViewById(R.id.ll_search_more);

        // All rows are hidden first so a card reused from an earlier search keeps no stale
        // entries, then only the needed rows are shown again. Every element is cast to Group.
        llItem1.setVisibility(View.GONE);
        llItem2.setVisibility(View.GONE);
        llItem3.setVisibility(View.GONE);
        llMore.setVisibility(View.GONE);
        
        if(size >= 1){
            setDataToOverview(llItem1,(Group) pData.get(0));
        }
        if(size >= 2){
            setDataToOverview(llItem2,(Group)pData.get(1));
        }
        if(size >= 3){
            setDataToOverview(llItem3,(Group)pData.get(2));
        }

        // "More" appears only when results exceed the three slots: with 5 results it is shown,
        // with exactly 3 it stays hidden, and with 0 the whole card stays blank.
        if(size > 3){
            llMore.setVisibility(View.VISIBLE);
            llMore.setOnClickListener(pOnMoreClickListener);
        }
    }

    private void setDataToOverview(View item, Group pGroup) {
        item.setVisibility(View.VISIBLE);
        // The holder is cached in the view's tag so repeated overview updates reuse the looked-up
        // child views instead of wrapping the row again.
        GroupSearchItemViewHolder tag = (GroupSearchItemViewHolder) item.getTag();
        if(tag == null){
            tag = new GroupSearchItemViewHolder(item);
            item.setTag(tag);
        }
        setDataToView(tag,pGroup);
    }

    @Override
    public abstract List<Group> onSearch(String pKeyWord,int pOffset, int pLimit) throws Throwable;

    @Override
    public int getItemViewType(Object pData) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateMoreViewHolder(ViewGroup p, int pViewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(p.getContext()).inflate(R.layout.chat_search_item_group, p, false);
        GroupSearchItemViewHolder groupSearchItemViewHolder = new GroupSearchItemViewHolder(view);

        return groupSearchItemViewHolder;
    }

    private class GroupSearchItemViewHolder extends RecyclerView.ViewHolder{

        private final ImageView mIvAvatar;
        private final TextView mTvName;
        private Group mGroup;
        /**
         * One listener per holder reads mGroup at click time, so rebinding the holder to another
         * group needs no new listener.
         */
        private View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the class cannot be instantiated, the stack trace is printed and the
                    // click does nothing.
                    OnGroupDiscussionClick onGroupDiscussionClick = mOnGroupDiscussionClick.newInstance();
                    onGroupDiscussionClick.onClick(v,mGroup,mBundle);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };

        public GroupSearchItemViewHolder(View itemView) {
            super(itemView);
            mIvAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        }

        private void setGroup(Group pGroup) {
            mGroup = pGroup;
            itemView.setOnClickListener(onItemClick);
        }
    }

    @Override
    public void onBindMoreViewData(RecyclerView.ViewHolder pView, Object pData) {
        GroupSearchItemViewHolder holder = (GroupSearchItemViewHolder) pView;
        Group group = (Group) pData;
        setDataToView(holder, group);
    }

    private void setDataToView(GroupSearchItemViewHolder pGroupSearchItemViewHolder, final Group pGroup) {
        // The gid becomes the string key for the avatar lookup; the avatar gets its own click
        // listener, separate from the row click set by setGroup.
        AvatarManger.instance.displayAvatar(MessageEntity.GROUP,""+pGroup.getGid(),pGroupSearchItemViewHolder.mIvAvatar,true);
        pGroupSearchItemViewHolder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarManger.instance.clickAvatar(MessageEntity.GROUP,String.valueOf(pGroup.getGid()),v.getContext());
            }
        });
        pGroupSearchItemViewHolder.mTvName.setText(pGroup.getGroupName());
        pGroupSearchItemViewHolder.setGroup(pGroup);
    }

    @Override
    public void onCreate() {
        NameCache.instance.addNameChangedListener(this);
        // Coalesce bursts of name changes into a single refresh on the main thread
        mNameSubscription = mNameCachePublishSubject
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object s) {
                        // Changes that arrive while no observer is registered are dropped instead
                        // of calling a null observer; the check runs on the main thread after the
                        // debounce.
                        return mObserver != null;
                    }
                }).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object s) {
                        mObserver.onUpdate(GroupsDiscussionsSearchProvider.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava an error ends the subscription, so name-driven refreshes stop
                        // after the first failure, which is only reported.
                        CrashReportManager.postException(throwable);
                    }
                });

        // onDestroy undoes all three registrations made here.
        MyGroups.getInstance().addGroupChangedObserver(mGroupChangedObserver);
    }

    @Override
    public void onDestroy() {
        NameCache.instance.removeNameChangedListener(this);
        // Guards an onDestroy that runs without a prior onCreate.
        if (mNameSubscription != null) {
            mNameSubscription.unsubscribe();
        }
        MyGroups.getInstance().removeGroupChangedObserver(mGroupChangedObserver);
    }

    @Override
    public void registerObserver(OnProviderDataChange pOnProviderDataChange) {
        mObserver = pOnProviderDataChange;
    }

    @Override
    public void unregisterObserver(OnProviderDataChange pOnProviderDataChange) {
        // Clears the observer whatever argument is passed.
        mObserver = null;
    }
}
