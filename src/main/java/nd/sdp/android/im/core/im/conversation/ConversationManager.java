/*
 * Keeps the in-memory view of the user's chat conversations (group, one-to-one and public-account)
 * and resolves a conversation id or a contact into a conversation. Lookups go through three tiers:
 * the main ordered list loaded lazily from ConversationDbOperator, a side list of conversations
 * known but not in that list, and finally the database row. When none exists, the conversation is
 * created and persisted, or a background RxJava task on the io scheduler asks the server for the
 * entity group, creates it, and replays the messages parked in UnknownMessagePool. Server sync
 * results decide which cached conversations stay valid, and clear() resets every cache and flag so
 * the next call reloads from the database.
 */
package nd.sdp.android.im.core.im.conversation;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nd.sdp.android.im.contact.psp.OfficialAccountWrapper;
import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserManager;
import nd.sdp.android.im.core.entityGroup.EntityGroup;
import nd.sdp.android.im.core.entityGroup.EntityGroupCom;
import nd.sdp.android.im.core.im.MessageDispatcher;
import nd.sdp.android.im.core.im.messagePool.UnknownMessagePool;
import nd.sdp.android.im.core.orm.messageDb.MessageDbOperator;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroup;
import nd.sdp.android.im.core.p2PEntityGroup.P2PEntityGroupCom;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.LogUtils;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.exception.InvalidConversationException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.MessageOperator;
import nd.sdp.android.im.sdk.im.message.SDPMessage;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 会话管理器，管理所有的会话，包括Group和P2P，PSP等类型
 */
public enum ConversationManager {
    /**
     * Single process-wide instance; all the state below is shared by every caller and only reset
     * by clear().
     */
    instance;

    private static final String TAG = "_ConversationManager";
    /**
     * Null until the first getAllConversations() call; callers lock on the list object itself
     * while reading or changing it, and resort() keeps it ordered by ConversationImpl.compareTo.
     */
    private List<Conversation> mConversations;

    /**
     * Conversations that exist (created here, read from the database by id, or evicted by
     * removeFromCache) but are not in mConversations, so repeated lookups skip the database.
     */
    private List<Conversation> mEmptyConversations = new ArrayList<>();
    /**
     * Conversation ids with a background server lookup in flight; guarded by locking on this list
     * so each id has at most one request started through doRequestP2PEntityGroup or
     * getGRPConversationOnReceived.
     */
    private List<String> mRequestingConversations = new ArrayList<>();
    /**
     * Once a group sync has finished, a group missing locally is treated as invalid and
     * getGRPConversationFromGroupList throws instead of returning null.
     */
    private boolean mIsGroupSyncFinished = false;
    /**
     * Same rule as the group flag, applied to public accounts in getPspConversationFromPspList.
     */
    private boolean mIsPspSyncFinished = false;

    /**
     * 根据Id获取会话
     * @param conversationId 会话id
     * @return 会话
     */
    @Nullable
    public Conversation getConversation(String conversationId) {
        // A null id short-circuits before any cache scan or database query.
        if (conversationId == null) {
            return null;
        }
        // Lookup order is main list, then side list, then database; only a database hit is added
        // to the side list, and the contains check stops a second copy when two threads load the
        // same id.
        Conversation conversation = getConversationFromCache(conversationId);
        if (conversation == null){
            conversation = getConversationFromEmptyList(conversationId);
            if (conversation == null){
                conversation = ConversationDbOperator.getConversation(conversationId);
                if (conversation != null) {
                    synchronized (mEmptyConversations) {
                        if (!mEmptyConversations.contains(conversation)) {
                            mEmptyConversations.add(conversation);
                        }
                    }
                }
            }
        }
        // A conversation that has stored messages and a positive last-message time is moved to its
        // sorted place in the main list; this is how a side-list or database conversation enters
        // the main list.
        if (conversation != null) {
            if (MessageDbOperator.hasMessage(conversationId)){
                if (conversation.getLastMsgTime()>0){
                    resort((ConversationImpl) conversation);
                }
            }
        }
        return conversation;
    }

    public void removeConversation(String id) {
        // Forces the lazy load so mConversations is non-null before it is read.
        getAllConversations();
        if (!mConversations.isEmpty()) {
            synchronized (mConversations){
                // The break right after remove() ends the for-each loop before the iterator
                // advances again, which would otherwise throw ConcurrentModificationException.
                for (Conversation conversation : mConversations) {
                    if (conversation.getConversationId().equals(id)) {
                        mConversations.remove(conversation);
                        ((ConversationImpl)conversation).resetAll();
                        ConversationDbOperator.updateConversation(conversation);
                        MessageDispatcher.instance.onMessageDeleted(null,id);
                        break;
                    }
                }
            }
        }

        // The id is also dropped from the side list so getConversation does not hand back the
        // removed conversation from there.
        if (!mEmptyConversations.isEmpty()) {
            synchronized (mEmptyConversations) {
                for (Conversation conversation : mEmptyConversations) {
                    if (conversation.getConversationId().equals(id)) {
                        mEmptyConversations.remove(conversation);
                        break;
                    }
                }
            }
        }

    }

    /**
     * 获取所有会话
     * @return 所有会话
     */
    public synchronized List<Conversation> getAllConversations() {
        // Loaded under the lock clear() takes, so a load still running for the last user cannot
        // land after clear().
        if (mConversations == null) {
            // The returned list is the live cache, not a copy; callers that iterate or modify it
            // must lock on it.
            mConversations = ConversationDbOperator.getAllConversation();
        }

        return mConversations;
    }

    /**
     * 消息接收时获取或者创建会话，不能在UI线程进行操作
     * @param pMessage 消息
     * @return 对应消息的会话，若不存在则创建一个
     */
    @Nullable
    public Conversation getConversationOnReceived(SDPMessage pMessage) {
        // Returns null for a null message, a null conversation id, a P2P message sent by the
        // current user, or a group not known locally, where the server lookup finishes later.
        Conversation conversation = null;
        if (pMessage != null) {
            String conversationId = pMessage.getConversationId();
            if (conversationId==null){
                IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getConversationOnReceived:empty conversationId");
                return null;
            }
            conversation = getConversationFromCache(conversationId);
            if (conversation == null){
                conversation = getConversationFromEmptyList(conversationId);
            }
            if (conversation == null){
                conversation = ConversationDbOperator.getConversation(conversationId);
            }
            if (conversation == null){
                // Only when all three lookup tiers miss is the message's entity group type used to
                // choose how to create the conversation.
                if (MessageOperator.getEntityGroupType(pMessage) == EntityGroupType.GROUP){
                    conversation = getGRPConversationOnReceived(conversationId);
                }else{
                    conversation = getP2PConversationOnReceived(conversationId,pMessage.getSender());
                }
            }
        }
        return conversation;
    }

    public Conversation getConversationOnMessageComplete(SDPMessage pMessage) throws InvalidConversationException {
        // Unlike getConversationOnReceived, this path throws for bad input, and a null return
        // means the message was parked in UnknownMessagePool to be replayed after sync.
        if (pMessage ==null){
            throw new InvalidConversationException("message is null");
        }
        Conversation conversation;
        String conversationId = pMessage.getConversationId();
        if (conversationId==null){
            IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getConversationOnMessageComplete:empty conversationId");
            throw new InvalidConversationException("getConversationOnMessageComplete:empty conversationId");
        }
        EntityGroupType groupType = MessageOperator.getEntityGroupType(pMessage);
        boolean isGroup = groupType == EntityGroupType.GROUP;
        //群聊时，直接通过会话ID从群列表获取会话
        if (isGroup){
            // Group messages bypass getConversation's id search; the group list decides, and a
            // missing group either throws after group sync or parks the message until sync.
            conversation = getGRPConversationFromGroupList(conversationId);
            if (conversation==null){
                UnknownMessagePool.instance.addCompleteGroupMessage(pMessage);
            }
            return conversation;
        }

        //PSP聊天时，根据发件人是UID uri，还是convid uri来区分是否显示服务号（根据convid uri匹配），
        // 或者当成是普通P2P聊天（根据UID uri匹配）进行事件发送。
        MessageEntity entity = MessageEntity.getType(pMessage.getSender(),false);
        if (entity==MessageEntity.PUBLIC_NUMBER){
            conversation = getPspConversationFromPspList(pMessage.getSender());
            if (conversation==null){
                UnknownMessagePool.instance.addCompletePspMessage(pMessage);
            }
            return conversation;
        }

        //通过会话ID查找会话，当是Psp聊天且会话ID转换UID查找不到就通过convID查找.
        // 例如发送者为UID uri，接受者为UID uri，而会话ID为convID uri时该种情况发生
        conversation = getConversation(conversationId);
        if (conversation!=null){
            entity = MessageEntity.getType(conversation.getChatterURI(),false);
            if (entity==MessageEntity.PUBLIC_NUMBER){
                conversation = getPspConversationFromPspList(conversation.getChatterURI());
                if (conversation==null){
                    UnknownMessagePool.instance.addCompletePspMessage(pMessage);
                }
            }
        }else{
            // No conversation exists yet, so a P2P one is created directly with the sender as
            // contact, unless the sender is the current user.
            conversation = getP2PConversationOnReceived(conversationId,pMessage.getSender());
        }
        return conversation;
    }

    @Nullable
    private Conversation getP2PConversationOnReceived(String conversationId,String sender){
        Conversation conversation;
        // A null sender still creates a conversation with a null contact id; only a sender equal
        // to the current user's URI is refused, since the chatter would then be oneself.
        if (sender==null || !sender.equals(IMSDKGlobalVariable.getCurrentUri())){
            conversation = createNewConversation(conversationId,sender,EntityGroupType.P2P);
        }else{
            conversation = null;
            IMErrorLogger.log(IMSDKConst.LOG_TAG,"getP2PConversationOnReceived fail:sender is me");
        }

        return conversation;
    }

    public void doRequestP2PEntityGroup(final String conversationId){
        // The check and the addToRequestList run under one lock, so two calls racing here cannot
        // both start a request.
        synchronized (mRequestingConversations){
            if (isRequesting(conversationId)){
                LogUtils.d(IMSDKConst.LOG_TAG+TAG,"getP2PConversationOnReceived:request is running:"+conversationId);
                return;
            }
            addToRequestList(conversationId);
        }
        // Runs on the io scheduler, so the caller returns immediately and the conversation appears
        // later; callers cannot get it from this method.
        Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>(){
            @Override
            public void call(Subscriber<? super Object> pSubscriber) {
                try {
                    // Added before the task starts and removed in finally, so the id leaves the
                    // request list on every path, including early returns.
                    P2PEntityGroup p2PEntityGroup = P2PEntityGroupCom.getP2PEntityGroupByConversation(conversationId);
                    // Both members are needed because the chatter is whichever member is not the
                    // current user.
                    if (p2PEntityGroup==null || p2PEntityGroup.getMember1()==null || p2PEntityGroup.getMember2()==null){
                        IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getP2PConversation：get entity group fail by conversation id:"+conversationId);
                        return;
                    }

                    String uri;
                    // If member1 is the current user the chatter is member2, otherwise member1;
                    // for members u1 and u2 with current user u2, the chatter is u1.
                    if (p2PEntityGroup.getMember1().equals(IMSDKGlobalVariable.getCurrentUri())){
                        uri = p2PEntityGroup.getMember2();
                    }else{
                        uri = p2PEntityGroup.getMember1();
                    }
                    // For agent users the agent's details must load synchronously first; if they
                    // cannot, no conversation is created and parked messages stay in the pool.
                    if (MessageEntity.isAgentUser(uri)){
                        AgentUser agentUser = AgentUserManager.getAgentUserSync(uri);
                        if (agentUser == null){
                            return;
                        }
                    }
                    // The conversation is created without checking the caches, then tagged with
                    // the entity group's gid as a string before the parked messages for this id
                    // are replayed.
                    ConversationImpl conversation = createNewConversation(conversationId,uri,EntityGroupType.P2P);
                    conversation.setEntityGroupId(""+p2PEntityGroup.getGid());
                    UnknownMessagePool.instance.processMessage(conversationId);

                }catch (ResourceException e){
                    e.printStackTrace();
                    IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"doRequestP2PEntityGroup error:"+e.getMessage()+",conversation id:"+conversationId);
                }finally {
                    removeFromRequestList(conversationId);
                    pSubscriber.onCompleted();
                }
            }
        };
        Observable.create(onSubscribe).subscribeOn(Schedulers.io()).subscribe();
    }

    @Nullable
    private Conversation getGRPConversationFromGroupList(String conversationId) throws InvalidConversationException{
        // Looks the group up in the locally stored group list by conversation id; no network call
        // happens here.
        Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversationId);
        ConversationImpl conversation;
        if (group==null){
            // Before group sync completes a missing group may just not have arrived yet, so null
            // is returned and the caller parks the message.
            if (mIsGroupSyncFinished){
                throw new InvalidConversationException("group is sync finished and the conversationId "+conversationId+" is not contains in groups");
            }
            conversation = null;
        }else{
            // Reuses an existing conversation when one is found, creating one with the gid as
            // contact otherwise; the entity group id is set on every call so an existing
            // conversation picks it up too.
            conversation = (ConversationImpl) getConversation(conversationId);
            if (conversation == null){
                conversation =  createNewConversation(conversationId,""+group.getGid(),EntityGroupType.GROUP);
            }
            conversation.setEntityGroupId(""+group.getGid());
        }

        return conversation;
    }

    @Nullable
    private Conversation getPspConversationFromPspList(String uri) throws InvalidConversationException{
        // Finds the public account by its URI; the conversation id then comes from the account
        // record, not from the message.
        OfficialAccountDetail psp = OfficialAccountWrapper.getOfficialAccountByUri(uri);
        ConversationImpl conversation;
        if (psp==null){
            if (mIsPspSyncFinished){
                throw new InvalidConversationException("psp is sync finished and the conversationId "+uri+" is not contains in psp list");
            }
            conversation = null;
        }else{
            conversation = (ConversationImpl) getConversation(psp.getConv_id());
            if (conversation == null){
                // Public-account conversations are stored with the P2P entity group type and the
                // account URI as contact.
                conversation = createNewConversation(psp.getConv_id(),psp.getUri(),EntityGroupType.P2P);
            }
        }
        return conversation;
    }

    @Nullable
    private Conversation getGRPConversationOnReceived(final String conversationId){
        Conversation conversation = null;
        // A locally known group creates the conversation at once, using the group's own
        // conversation id.
        Group group = _IMManager.instance.getMyGroups().getGroupByConversationId(conversationId);
        if (group!=null){
            conversation =  createNewConversation(group.getConvid(),""+group.getGid(),EntityGroupType.GROUP);
        }else{
            LogUtils.d("unitChatLog","getConversationOnReceived:get conversation id by gid from local fail");
            // Same in-flight guard as doRequestP2PEntityGroup: a second call for an id already
            // being requested returns null without starting another lookup.
            synchronized (mRequestingConversations){
                if (isRequesting(conversationId)){
                    LogUtils.d(IMSDKConst.LOG_TAG+TAG,"getP2PConversationOnReceived:request is running:"+conversationId);
                    return null;
                }
                addToRequestList(conversationId);
            }
            // Background lookup of the entity group by conversation id; on success the group id
            // becomes both the contact id and the entity group id, and parked messages are
            // replayed.
            Observable.OnSubscribe<Object> onSubscribe = new Observable.OnSubscribe<Object>(){
                @Override
                public void call(Subscriber<? super Object> pSubscriber) {
                    try {
                        EntityGroup entityGroup = EntityGroupCom.getEntityGroup(conversationId);
                        if (entityGroup !=null) {
                            LogUtils.d(IMSDKConst.LOG_TAG+TAG,"getGRPConversationOnReceived:"+conversationId+","+ entityGroup.getGroupId());

                            ConversationImpl conversation = createNewConversation(conversationId, entityGroup.getGroupId(), EntityGroupType.GROUP);
                            conversation.setEntityGroupId(entityGroup.getGroupId());
                            UnknownMessagePool.instance.processMessage(conversationId);
                        }else{
                            IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getGRPConversationOnReceived error:null entity group:"+conversationId);
                        }
                    }catch (ResourceException e){
                        e.printStackTrace();
                        IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getGRPConversationOnReceived error:"+e.getMessage()+",conversation id:"+conversationId);
                    }finally {
                        // The id is released whether the lookup succeeded, found nothing, or
                        // failed, so a later message can trigger a new request.
                        removeFromRequestList(conversationId);
                        pSubscriber.onCompleted();
                    }
                }
            };
            Observable.create(onSubscribe).subscribeOn(Schedulers.io()).subscribe();
        }
        // On the background path this is still null, because the conversation is created
        // asynchronously.
        return conversation;
    }

    private void addToRequestList(String conversationId){
        synchronized (mRequestingConversations){
            // Callers check isRequesting first under the same lock, so an id is normally present
            // at most once.
            mRequestingConversations.add(conversationId);
        }
    }

    private void removeFromRequestList(String conversationId){
        synchronized (mRequestingConversations){
            // List.remove(Object) drops one matching entry; if clear() already emptied the list,
            // nothing happens.
            mRequestingConversations.remove(conversationId);
        }
    }

    private boolean isRequesting(String conversationId){
        synchronized (mRequestingConversations){
            return mRequestingConversations.contains(conversationId);
        }
    }

    /**
     * 根据实体Id获取或者创建会话，不能在UI线程执行
     * @param uri 实体Id
     * @return 会话
     * @throws IMException uri为空时抛出
     */
    @Nullable
    public Conversation getConversationByEntity(String uri) throws IMException {
        // The error code 20 is shared with getConversationByGroup and getConversationByPsp for
        // invalid input.
        if (uri == null){
            throw new IMException(20,"empty contact id or type");
        }
        // The conversation id comes from the local friend data; without one the method returns
        // null and does not query the server.
        String convId = _IMManager.instance.getMyFriends().getConversationId(uri);
        Conversation conversation;
        if (convId==null){
            conversation = null;
        }else {
            conversation = getConversation(convId);
            if (conversation == null) {
                conversation = createNewConversation(convId, uri, EntityGroupType.P2P);
            }
        }
        return conversation;
    }

    /**
     * Creates and persists a conversation and puts it in the side list only; it reaches the main
     * list later through resort() or addConversation(). No check is made here for an existing
     * conversation with the same id.
     */
    private ConversationImpl createNewConversation(String conversationId, String contactId, EntityGroupType type){
        ConversationImpl conversation = new ConversationImpl(contactId, type);
        conversation.setConversationId(conversationId);
        // Written to the database before being cached, so a later getConversation after clear()
        // still finds it.
        ConversationDbOperator.addConversation(conversation);
        synchronized (mEmptyConversations){
            mEmptyConversations.add(conversation);
        }
        return conversation;
    }
    /**
     * 通过UID uri从服务端获取会话
     */
    @android.support.annotation.Nullable
    public Conversation getConversationByEntityFromServer(String uri){
        // Unlike getConversationByEntity, this asks P2PEntityGroupCom for the entity group by URI
        // and uses its conversation id.
        try {
            Conversation conversation;
            P2PEntityGroup p2PEntityGroup = P2PEntityGroupCom.getP2PEntityGroupByUri(uri);
            if (p2PEntityGroup!=null) {
                String convId = p2PEntityGroup.getConvid();
                conversation = getConversation(convId);
                if (conversation == null) {
                    conversation = createNewConversation(convId, uri, EntityGroupType.P2P);
                }
                return conversation;
            }else{
                IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getConversationByEntityFromServer fail by null p2p entity group info:uri is:"
                        +IMSDKGlobalVariable.getCurrentUri()+","+uri);
            }
        } catch (ResourceException e) {
            e.printStackTrace();
            IMErrorLogger.log(IMSDKConst.LOG_TAG+TAG,"getConversationByEntityFromServer fail by "+e.getMessage()+":uri is:"
                    +IMSDKGlobalVariable.getCurrentUri()+","+uri);
        }
        return null;

    }

	@Nullable
	public Conversation getConversationByGroup(String gid) throws IMException {
		// The gid string is converted with StringUtils.getLong before the local group lookup.
		Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(StringUtils.getLong(gid));
		// A group without a conversation id is rejected as well as a missing one, since the
		// conversation cannot be keyed without it.
		if (group==null|| TextUtils.isEmpty(group.getConvid())){
            throw new IMException(20,"invalid group");
        }

        Conversation conversation = getConversation(group.getConvid());

        if (conversation==null){
            // The gid string itself becomes the contact id of a new group conversation.
            conversation = createNewConversation(group.getConvid(),gid,EntityGroupType.GROUP);
        }


        return conversation;
    }

    /**
     * Runs under the same lock as getAllConversations, so a load and a clear cannot interleave.
     */
    public synchronized void clear() {
        if (mConversations != null){
            synchronized (mConversations){
                mConversations.clear();
            }
            // Nulling the reference makes the next getAllConversations reload from the database.
            mConversations = null;
        }
        synchronized (mEmptyConversations){
            mEmptyConversations.clear();
        }

        synchronized (mRequestingConversations){
            // In-flight tasks still run to completion; their later removeFromRequestList finds
            // nothing to remove.
            mRequestingConversations.clear();
        }

        // Resetting the flags makes missing groups and accounts be parked again rather than
        // rejected, until the next sync.
        mIsGroupSyncFinished = false;
        mIsPspSyncFinished = false;
    }

    public void addConversation(Conversation conversation) {
        if (conversation != null) {
            getAllConversations();

            synchronized (mConversations){
                // The contains check uses equals, so adding a conversation already present does
                // nothing; a new one is appended at the end, not at its sorted place.
                if (!mConversations.contains(conversation)) {
                    mConversations.add(conversation);
                }
            }
        }
    }
	@Nullable
	public Conversation getConversationByPsp(String uri, String conversationId) throws IMException {
        // Only the conversation id is required; a null uri still creates a conversation with a
        // null contact.
        if (conversationId ==null){
            throw new IMException(20,"empty conversationId or uri");
        }
        Conversation conversation = getConversation(conversationId);
        if (conversation ==null){
            conversation = createNewConversation(conversationId,uri,EntityGroupType.P2P);
        }
        return conversation;
    }

    /**
     * Moves a conversation to its ordered place, adding it if it was absent.
     */
    public void resort(ConversationImpl pConversation) {
        if (pConversation != null) {
            getAllConversations();
            synchronized (mConversations){
                // Removing first keeps the list free of a duplicate and lets the loop treat the
                // list as already sorted without this entry.
                mConversations.remove(pConversation);
                final int size = mConversations.size();
                for (int i = 0; i < size; i++) {
                    ConversationImpl c = (ConversationImpl) mConversations.get(i);
                    // Only a compareTo result of exactly -1 places the conversation before c; for
                    // results [1, 0, -1] at indices 0 to 2 it is inserted at index 2, and if no
                    // entry matches it is appended at the end.
                    if (pConversation.compareTo(c) == -1) {
                        mConversations.add(i, pConversation);
                        // Returning right after the insert means the shifted indices are never
                        // read; the lock is released on return.
                        return;
                    }
                }
                mConversations.add(pConversation);
            }


        }
    }

    public int getUnreadMessageCount(){
        // The count comes from the database, so it covers conversations not loaded into either
        // list.
        return ConversationDbOperator.getAllUnreadMessageCount();
    }

    /**
     * 将会话从会话列表缓存中移除，并放入空会话列表
     * @param pConversation 会话
     */
    public void removeFromCache(Conversation pConversation){
        if (pConversation != null){
            // Unlike most methods this does not force the lazy load, because a list never loaded
            // has nothing to remove.
            if (mConversations !=null){
                synchronized (mConversations){
                    mConversations.remove(pConversation);
                }
            }

            // The evicted conversation goes to the side list so getConversation still finds it
            // without a database query.
            synchronized (mEmptyConversations){
                if (!mEmptyConversations.contains(pConversation)){
                    mEmptyConversations.add(pConversation);
                }
            }
        }
    }

    private @Nullable Conversation getConversationFromCache(String conversationId){
        // Forces the lazy load; the isEmpty check skips taking the lock when there is nothing to
        // scan.
        getAllConversations();
        if (!mConversations.isEmpty()) {
            synchronized (mConversations){
                // Linear scan comparing conversation ids with equals; the first match wins.
                for (Conversation conversation : mConversations) {
                    if (conversation.getConversationId().equals(conversationId)) {
                        return conversation;
                    }
                }
            }
        }
        return null;
    }

    private Conversation getConversationFromEmptyList(String conversationId){
        // The scan holds the side-list lock so a concurrent add or remove cannot break the
        // iteration.
        synchronized (mEmptyConversations){
            for (Conversation conversation: mEmptyConversations) {
                if (conversation.getConversationId().equals(conversationId)){
                    return conversation;
                }
            }
        }
        return null;
    }

    public void syncConversation(List<String> pConversationIdList,MessageEntity pEntity){
        // The matching sync flag is set before the pool replays complete messages, so messages
        // still unresolved then make the group and PSP lookups throw instead of being parked
        // again. Entity types other than group and public number set no flag, and checkCondition
        // then matches nothing.
        if (pEntity==MessageEntity.GROUP){
            mIsGroupSyncFinished = true;
            UnknownMessagePool.instance.processCompleteGroupMessage(pConversationIdList);
        }else if (pEntity == MessageEntity.PUBLIC_NUMBER){
            mIsPspSyncFinished = true;
            UnknownMessagePool.instance.processCompletePspMessage(pConversationIdList);
        }

        LogUtils.d(IMSDKConst.LOG_TAG+TAG,"mIsGroupSyncFinished:"+mIsGroupSyncFinished+",mIsPspSyncFinished:"+mIsPspSyncFinished);
        getAllConversations();
        // The scan below works on a snapshot so the main-list lock is held only for the copy, not
        // while messages are deleted or replayed.
        List<Conversation> tempConversations = new ArrayList<>();
        if (!mConversations.isEmpty()) {
            synchronized (mConversations){
                //防止锁定时间过长造成性能问题
                tempConversations.addAll(mConversations);
            }
            for (Conversation conversation : tempConversations) {
                // Only conversations of the synced kind are judged; a public-number sync leaves
                // group conversations untouched.
                if (checkCondition(conversation,pEntity)){
                    String conversationId = conversation.getConversationId();
                    boolean remove = true;
                    Iterator<String> iterator = pConversationIdList.iterator();
                    while (iterator.hasNext()){
                        String realId = iterator.next();
                        if (realId.equals(conversationId)) {
                            remove = false;
                            // Each matched id is removed from the caller's list, so the list must
                            // be modifiable and afterwards holds only ids with no cached
                            // conversation; for ids [A, B] and cached group conversations A and C,
                            // the list ends as [B].
                            iterator.remove();
                            // A conversation confirmed by the server gets its parked messages
                            // replayed.
                            UnknownMessagePool.instance.processMessage(conversationId);
                            break;
                        }
                    }

                    // A cached conversation missing from the server's list loses all its messages
                    // and its parked messages are dropped, but it stays in the cache.
                    if (remove) {
                        LogUtils.d(IMSDKConst.LOG_TAG+TAG, "remove invalid conversation:" + conversation.getConversationId());
                        conversation.deleteAllMessages();
                        UnknownMessagePool.instance.abandonMessage(conversationId);
                    }
                }
            }
        }
    }

    private boolean checkCondition(Conversation pConversation, MessageEntity pTargetEntity){

        // A conversation without an id can never match a server id, so it is excluded rather than
        // having its messages deleted.
        if (TextUtils.isEmpty(pConversation.getConversationId())){
            return false;
        }

        boolean result = false;
        // Any entity type other than group or public number leaves result false, so
        // syncConversation changes nothing for it.
        switch (pTargetEntity){
            case GROUP:
                result = pConversation.getEntityGroupType() == EntityGroupType.GROUP;
                break;

            case PUBLIC_NUMBER:
                // Public-account status is decided from the chatter URI, since those conversations
                // are stored with the P2P entity group type.
                result = MessageEntity.getType(pConversation.getChatterURI(),false) == MessageEntity.PUBLIC_NUMBER;
                break;
        }

        return result;
    }

}
