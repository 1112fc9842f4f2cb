/*
 * Builds an ordered list of SearchProvider instances through chained enable calls, each adding one
 * provider constructed with a click handler class. Only org search is conditional: it is added
 * only when OrgSearchProvider is registered in SearchManager. generateSendMsgSearch assembles the
 * send-message set in a fixed order. The nested handlers open a chat for the picked item: a
 * Context implementing RecentConversation.OnConversationClick gets the chat intent's extras, and
 * any other Context opens the chat activity directly.
 */
package com.nd.module_im.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.friend.provider.FriendSearchProvider;
import com.nd.module_im.group.search_provider.DiscussionsSearchProviderImpl;
import com.nd.module_im.group.search_provider.GroupsDiscussionsSearchProvider;
import com.nd.module_im.group.search_provider.GroupsSearchProviderImpl;
import com.nd.module_im.im.bean.RecentConversation;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.fragment.ChatFragment_P2P;
import com.nd.module_im.im.provider.RecentContactSearchProvider;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;
import com.nd.module_im.psp.ui.provider.PspSearchProvider;
import com.nd.module_im.search.provider.OrgSearchProvider;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.sdk.friend.Friend;
import nd.sdp.android.im.sdk.group.Group;

public class SearchProviderGenerator {
    /**
     * Public and returned as-is by get, so callers share this list; each enable call appends, and
     * calling one twice adds two providers.
     */
    public ArrayList<SearchProvider> mSearchProviders = new ArrayList<>();

    public SearchProviderGenerator enableFriendSearch(Class<? extends FriendSearchProvider.OnFriendClick> pOnFriendClick){
        mSearchProviders.add(new FriendSearchProvider(pOnFriendClick));
        return this;
    }

    public SearchProviderGenerator enableOrgSearch(Class<? extends OrgSearchProvider.OnOrgClick> pOnOrgClick){
        // When OrgSearchProvider has not been registered with SearchManager, the list is left
        // unchanged but this is still returned for chaining.
        if(SearchManager.getInstance().isProviderAvailable(OrgSearchProvider.class)){
            mSearchProviders.add(new OrgSearchProvider(pOnOrgClick));
        }
        return this;
    }

    public SearchProviderGenerator enableGroupSearch(Class<? extends GroupsDiscussionsSearchProvider.OnGroupDiscussionClick> pOnGroupDiscussionClick){
        mSearchProviders.add(new GroupsSearchProviderImpl(pOnGroupDiscussionClick));
        return this;
    }

    public SearchProviderGenerator enableDiscussionSearch(Class<? extends GroupsDiscussionsSearchProvider.OnGroupDiscussionClick> pOnGroupDiscussionClick){
        mSearchProviders.add(new DiscussionsSearchProviderImpl(pOnGroupDiscussionClick));
        return this;
    }

    public SearchProviderGenerator enablePspSearch(Class<? extends PspSearchProvider.OnPspClick> pOnPspClick){
        mSearchProviders.add(new PspSearchProvider(pOnPspClick));
        return this;
    }

    /**
     * The type is checked against the SEARCHTYPE annotation and passed straight to the provider.
     */
    public SearchProviderGenerator enableRecentSearch(Class<? extends RecentContactSearchProvider.OnRecentClick> pOnRecentClick, @RecentContactSearchProvider.SEARCHTYPE int type){
        mSearchProviders.add(new RecentContactSearchProvider(pOnRecentClick, type));
        return this;
    }

    public List<SearchProvider> get(){
        return mSearchProviders;
    }

    public static List<SearchProvider> generateSendMsgSearch(){
        // Each call builds a fresh generator, so each caller gets its own list. Providers appear
        // in call order: recent, friend, discussion, group, psp, then org, which is absent when
        // not registered. The same group handler serves both discussions and groups.
        return new SearchProviderGenerator()
                .enableRecentSearch(OnSendMsgRecentClick.class, 28)
                .enableFriendSearch(OnSendMsgFriendClick.class)
                .enableDiscussionSearch(OnSendMsgGroupClick.class)
                .enableGroupSearch(OnSendMsgGroupClick.class)
                .enablePspSearch(OnSendMsgPspClick.class)
                .enableOrgSearch(OnSendMsgUserClick.class)
                .get();
    }

    public static class OnSendMsgFriendClick implements FriendSearchProvider.OnFriendClick {
        @Override
        public void onFriendClick(View v, Friend pFriend, Bundle pBundle) {
            // The friend's conversation id and remark name are passed on, and the chat uses the
            // P2P fragment.
            String convId = pFriend.getConvId();
            // The view's Context decides the route: one that implements OnConversationClick
            // receives the chat intent's extras and the fragment class so it can show the chat
            // itself, while others go through goChatActivity.
            if (v.getContext() instanceof RecentConversation.OnConversationClick) {
                Intent intent = ActivityUtil.getChatIntent(v.getContext(), pFriend.getUserId(), convId, pFriend.getRemarkName(), ChatFragment_P2P.class);
                ((RecentConversation.OnConversationClick)v.getContext()).onClick(v.getContext(), intent.getExtras(), ChatFragment_P2P.class);
            }else{
                ActivityUtil.goChatActivity(v.getContext(), pFriend.getUserId(), convId, pFriend.getRemarkName(), false);
            }
        }
    }
    public static class OnSendMsgGroupClick implements GroupsDiscussionsSearchProvider.OnGroupDiscussionClick{
        @Override
        public void onClick(View pContext, Group pGroupDiscussion, Bundle pBundle) {
            if (pContext.getContext() instanceof RecentConversation.OnConversationClick) {
                // The numeric group id is turned into a string for the chat target, and the direct
                // route passes true where the one-to-one handlers pass false.
                Intent intent = ActivityUtil.getChatIntent(pContext.getContext(), String.valueOf(pGroupDiscussion.getGid()), pGroupDiscussion.getConvid(), pGroupDiscussion.getGroupName(), ChatFragment_Group.class);
                ((RecentConversation.OnConversationClick)pContext.getContext()).onClick(pContext.getContext(), intent.getExtras(), ChatFragment_Group.class);
            }else{
                ActivityUtil.goChatActivity(pContext.getContext(), String.valueOf(pGroupDiscussion.getGid()), pGroupDiscussion.getConvid(), pGroupDiscussion.getGroupName(), true);
            }
        }
    }
    public static class OnSendMsgUserClick implements OrgSearchProvider.OnOrgClick{
        @Override
        public void onClick(View v, User pUser, Bundle pBundle) {
            if (v.getContext() instanceof RecentConversation.OnConversationClick) {
                // No conversation id is passed here, only the uid as a string and the nick name.
                Intent intent = ActivityUtil.getChatIntent(v.getContext(), String.valueOf(pUser.getUid()), null, pUser.getNickName(), ChatFragment_P2P.class);
                ((RecentConversation.OnConversationClick)v.getContext()).onClick(v.getContext(), intent.getExtras(), ChatFragment_P2P.class);
            }else{
                ActivityUtil.goChatActivity(v.getContext(), String.valueOf(pUser.getUid()), null, pUser.getNickName(), false);
            }
        }
    }
    public static class OnSendMsgPspClick implements PspSearchProvider.OnPspClick{
        @Override
        public void onClick(View v, OfficialAccountDetail pAccountDetail, Bundle pBundle) {
            // A null detail makes the click do nothing. Otherwise the intent is built first
            // because both branches need it: its extras for the listener, or the whole intent to
            // start the activity.
            if(pAccountDetail != null) {
                Intent intent = ActivityUtil.getChatIntent(v.getContext(), pAccountDetail.getUri(),
                        pAccountDetail.getConv_id(), pAccountDetail.getPsp_name(), ChatFragment_Psp.class);
                if(v.getContext() instanceof RecentConversation.OnConversationClick){
                    ((RecentConversation.OnConversationClick) v.getContext()).onClick(v.getContext(), intent.getExtras(), ChatFragment_Psp.class);
                }else {
                    v.getContext().startActivity(intent);
                }
            }
        }
    }

    public static class OnSendMsgRecentClick implements RecentContactSearchProvider.OnRecentClick{
        @Override
        public void onClick(View v, RecentConversation pRecentConversation, Bundle pBundle) {
            // A null item is ignored; otherwise the recent conversation opens itself using the
            // view's context.
            if(pRecentConversation != null) {
                pRecentConversation.onClick(v.getContext());
            }
        }
    }
}
