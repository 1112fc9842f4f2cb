/*
 * Acts as the single entry point for the current user's groups: it holds one GroupOperator fetched
 * at construction and builds the create, join, quit, dismiss, search and related-group flows from
 * its network and database calls. Mutating flows call the server first, then update the local
 * database, then notify observers, so a thrown ResourceException leaves local data untouched.
 * State shared across calls is the three observer vectors and the filterGroups set of conversation
 * ids. Construction also registers one GroupProcessor for sixteen group system notifications,
 * which drive changes arriving from the server.
 */
package nd.sdp.android.im.sdk.group;

import android.util.Log;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import nd.sdp.android.im.contact.group.ContactGroupOperator;
import nd.sdp.android.im.contact.group.GroupDetail;
import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupOperator;
import nd.sdp.android.im.contact.group.GroupUserConf;
import nd.sdp.android.im.contact.group.MyGroupMap;
import nd.sdp.android.im.contact.group.ResultUserReq;
import nd.sdp.android.im.contact.group.UserConfirmGroupInviteesCont;
import nd.sdp.android.im.contact.group.local_model.AidGroupDB;
import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.contact.group.processor.GroupProcessor;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.imCore.businessProcessor.BusinessProcessorFactory;
import nd.sdp.android.im.core.im.imCore.businessProcessor.IBusinessProcessor;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;
import nd.sdp.android.im.sdk.group.enumConst.GroupPrivacy;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的群，当作一个管理者。 Mygroups是一个单例。 包括群的查询，创建，解散，退出等操作。
 * 构造时注册群处理器，处理群相关的系统通知
 */
public enum MyGroups {

    /**
     * The sole instance; the constructor runs once at enum class initialization, so mOper stays
     * bound to the context and URI current at that moment.
     */
    INSTANCE;

    /**
     * Batch size for the repeated database reads in getGroupList.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Operator created once in the constructor and reused by every instance method except
     * isRelatedGroupEmpty, which looks up its own.
     */
    private GroupOperator mOper;

    public static final int GROUP_MEMBER_MAX_COUNT = 500;
    public static final int DISCUSSION_MEMBER_MAX_COUNT = 30;
    public static final int GROUP_NAME_MAX_LENGTH = 18;
    /**
     * Upper bound on the page size accepted by getRelatedGroups and getAidRelatedGroups; a size of
     * 101 is rejected with IllegalArgumentException.
     */
    public static final int RELATED_GROUP_HTTP_MAX_SIZE = 100;

    /** 群变化监听器 */
    public Vector<IGroupChangedObserver> groupChangedListeners = new Vector<>();
    /** 群成员变化监听器 */
    public Vector<IGroupMemberChangedObserver> groupMemberChangedListeners = new Vector<>();
    //异群资源观察者
    private Vector<IRelatedGroupObserver> mIRelatedGroupObservers = new Vector<>();
    /** 过滤群 */
    public Set<String> filterGroups = new HashSet<>();

    /**
     * Obtains the operator, then registers the same GroupProcessor instance for each group
     * notification type, so all sixteen types share one processor object.
     */
    MyGroups() {
        mOper = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri());

        // 注册群通知Notify
        IBusinessProcessor processor = new GroupProcessor();
        // Each registration maps one SystemNotify type to the shared processor; a type left out
        // here is not routed to it.
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_ADDED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_CREATED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_MEMBER_ADDED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_MEMBER_REMOVED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_MEMBER_EXIT, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_MEMBER_ROLE_CHANGED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_SELF_EXIT, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_KICKED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_JOIN_REQUESTED_NTF, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_JOIN_REFUSED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_JOIN_ACCEPTED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_INVITED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_INVITATION_ACCEPTED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_INVITATION_REFUSED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_DISMISSED, processor);
        BusinessProcessorFactory.instance.registerBusinessProcessor(
                SystemNotify.GROUP_INFO_CHANGED, processor);
    }


    /**
     * 添加群观察者
     *
     * @param observer 要添加的观察者
     */
    public void addGroupChangedObserver(IGroupChangedObserver observer) {
        // Duplicates are skipped, so an observer is notified once per event however often it is
        // added.
        if (!groupChangedListeners.contains(observer)) {
            groupChangedListeners.add(observer);
        }
    }

    /**
     * 移除群观察者
     *
     * @param observer 要移除的观察者
     */
    public void removeGroupChangedObserver(IGroupChangedObserver observer) {
        // Vector.remove drops only the first matching entry and does nothing if the observer is
        // absent.
        groupChangedListeners.remove(observer);
    }

    /**
     * 添加群成员变化观察者
     *
     * @param observer 要添加的观察者
     */
    public void addGroupMemberChangedObserver(IGroupMemberChangedObserver observer) {
        // No contains check here, unlike the group observer list, so adding the same observer
        // twice keeps two entries and one removal leaves the other.
        groupMemberChangedListeners.add(observer);
    }

    /**
     * 移除群成员变化观察者
     *
     * @param observer 要移除的观察者
     */
    public void removeGroupMemberChangedObserver(IGroupMemberChangedObserver observer) {
        groupMemberChangedListeners.remove(observer);
    }

    /**
     *
     * 获取MyGroups实例
     *
     * @return MyGroups实例
     */
    public static MyGroups getInstance() {
        // Same object as INSTANCE; provided for callers that use a method-style accessor.
        return INSTANCE;
    }

    /**
     * 获取群联系人可见性
     *
     * @return 返回群可见性
     */
    public GroupPrivacy getMyGroupsPrivacy() {
        // Reads the stored user configuration for the current URI; returns null when the operator
        // has no configuration, otherwise maps its integer privacy value back to the enum.
        GroupUserConf ret = mOper.getGroupUserConf(IMSDKGlobalVariable
                .getCurrentUri());
        if (ret != null) {
            return GroupPrivacy.getGroupPrivacyByValue(ret.getPrivacy());
        }
        return null;
    }

    /**
     * 设置群联系人可见性
     *
     * @param groupPrivacy
     *            群联系人的可见性
     * @return 返回群联系人可见性
     * @throws ResourceException
     *             设置群联系人可见性失败的话，抛异常
     */
    public GroupPrivacy setMyGroupsPrivacy(GroupPrivacy groupPrivacy)
            throws ResourceException {
        // Sends a fresh configuration with only privacy filled in; a null argument fails at
        // getIntValue before any request is made.
        GroupUserConf reqCont = new GroupUserConf();
        reqCont.setPrivacy(groupPrivacy.getIntValue());
        mOper.putGroupUserConf(IMSDKGlobalVariable.getCurrentUri(), reqCont);
        // Returns the argument unchanged, not a value read back from the server; a failed put
        // throws instead of returning.
        return groupPrivacy;
    }

    /**
     * 获取群信息列表 该接口从本地数据库分批查询群信息。
     *
     * @return 群信息列表
     */
    public List<Group> getGroupList() {
        // Pages through the database PAGE_SIZE rows at a time until a short page arrives; with 250
        // groups the reads are 0–100, 100–200, then 200 returning 50 rows, and 50 < 100 ends the
        // loop.
        int start = 0;
        int size = PAGE_SIZE;
        List<Group> result = new ArrayList<>();
        do {
            List<Group> ret = mOper.dbGetGroupList(start, size);
            // A null page stops the loop and returns the rows gathered so far; if 200 groups
            // exist, the third read returns a short or null page and ends it.
            if (ret == null) {//返回结果为空
                return result;
            }

            for (Group group : ret) {
                // Stamps each group with the current URI, so callers get it set even if the
                // database rows lack it.
                group.uri = IMSDKGlobalVariable.getCurrentUri();
            }
            result.addAll(ret);

            if (ret.size() < size) {
                break;
            }
            start += size;
        } while (true);
        return result;
    }

    /**
     *
     * 通过会话ID获取群组对象
     *
     * @param convid 群会话ID
     *
     * @return 群组对象
     */
    public Group getGroupByConversationId(String convid){
        // Local database lookup by conversation id; unlike getGroupList it does not stamp the URI
        // on the result.
        return mOper.dbGetGroup(convid);
    }

    /**
     * 创建群
     *
     * @param name
     *            群名称
     * @param introduction
     *            群介绍
     * @param groupPrivacy
     *            群加群策略
     * @param tag
     *            群或讨论组标识
     * @return 返回Group对象
     * @throws ResourceException
     *             失败抛异常
     */
    public Group createGroup(String name, String introduction,
                             GroupJoinRequestPolicy groupPrivacy, int tag) throws ResourceException {

        // Server creation comes first; if it throws, nothing is saved locally and no observer
        // hears of it.
        GroupDetail ret = mOper.createGroup(name, introduction, groupPrivacy, tag);
        Group group = new Group();
        group.convid = ret.getConversationId();
        // The group number string is the numeric group id written as text, e.g. id 123456 gives
        // "123456".
        group.gno = ret.getGroupId() + "";
        group.groupName = ret.getGroupName();
        group.gid = ret.getGroupId();
        group.fullSequencer = ret.getFullSequencer();
        group.sequencer = ret.getSequencer();
        group.tag = ret.getTag();

        // 当前用户是群主
        if (ret.getOwnerUri() == Long.parseLong(IMSDKGlobalVariable.getCurrentUri())) {
            // Grade 3 marks the creator as owner; other cases keep the Group default.
            group.grade = 3;
        }

        // Saved locally before the member refresh and the observer callbacks, so observers can
        // already find it in the database.
        mOper.dbSaveGroup(group);
        // The member list refresh runs on the io scheduler and does not block the return. Its
        // errors are only printed, so a failure there never reaches the caller.
        Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> t) {
                // Captures the group built above; the refresh uses its gid and uri, so those must
                // be set before subscribe.
                GroupMember.reflashGroupMember(group.getGid(), group.uri);
                t.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Iterates a snapshot copy so an observer that adds or removes listeners during onAddGroup
        // does not disturb this loop; callbacks run synchronously on the caller's thread.
        Vector<IGroupChangedObserver> vtr = new Vector<IGroupChangedObserver>();
        vtr.addAll(MyGroups.getInstance().groupChangedListeners);
        for (IGroupChangedObserver listener : vtr) {
            listener.onAddGroup(group);
        }
        return group;
    }

    /**
     * 加入群
     *
     * @param gid
     *            群ID
     * @param message
     *            说明
     * @return 加群结果
     * @throws ResourceException
     *             ResourceException
     */
    public GroupJoinResult joinGroup(long gid, String message)
            throws ResourceException {
        // Sends the join request; only an immediate GroupJoinAccepted result fetches the group
        // from the network and stores it, while other results leave local data untouched.
        ResultUserReq ret = mOper.userJoinGroupReq(gid,message);
        if (GroupJoinResult.getGroupJoinResultByValue(ret.getResult()) ==
                GroupJoinResult.GroupJoinAccepted) {
            Group group = mOper.getGroupFromNet(gid);
            if (group != null) {
                // Members are saved before the group row; a null network group skips both saves
                // but the accepted result is still returned.
                mOper.dbSaveGroupMemberList(gid, group.getMembersAll());
                mOper.dbSaveGroup(group);
            }
        }
        // Re-maps the raw result, so callers receive the same value the accept check used.
        return GroupJoinResult.getGroupJoinResultByValue(ret.getResult());
    }

    /**
     *
     * 批准群邀请 该接口配合群处理器可以处理群邀请信息。
     *
     * @param gid
     *            群ID
     * @param uri
     *            用户uri
     * @param approval
     *            同意/拒绝
     */
    public boolean approveGroupInvitation(long gid, String uri, boolean approval)
            throws ResourceException {
                // Encodes the choice as agree 1 for approval and 0 for refusal.
                UserConfirmGroupInviteesCont req = new UserConfirmGroupInviteesCont();
                if (approval) {
                    req.setAgree(1);
                } else {
                    req.setAgree(0);
                }
                GroupOperator oper = mOper;
                oper.userConfirmGroupInvitees(gid, req);
        // Success is signalled only by not throwing; a failed confirmation raises
        // ResourceException instead of returning false.
        return true;
    }

    /**
     * 解散群
     *
     * @param groupId 群ID
     *
     * @throws ResourceException
     *             网络问题等
     */
    public boolean dismissGroup(final long groupId) throws ResourceException {
        // The conversation id must be read from the local row before the group is deleted below;
        // it stays null when the group is not stored locally.
        Group group = getLocalGroupByGid(groupId);
        String conversationId = null;
        if (group != null) {
            conversationId = group.getConvid();
        }
        Log.d(IMSDKConst.LOG_TAG,"dismissGroup:" + groupId + ",conversationId:" + conversationId );
        // Server dissolve first; if it throws, messages, filter entry and local rows are all kept.
        mOper.dissolveGroup(groupId);

        Conversation conversation
                = _IMManager.instance.getConversation(conversationId);

        if(conversation != null) {
            conversation.deleteAllMessages();
        }
        Log.d(IMSDKConst.LOG_TAG,"dismissGroup:" + groupId + ",conversation:" + conversation );

        //从过滤群列表中移除
        MyGroups.getInstance().filterGroups.remove(conversationId);
        // Removes the group row and then every member row, since a null URI is passed, unlike
        // quitGroup which removes only the current user's membership.
        mOper.dbDeleteGroup(groupId);
        mOper.dbDeleteGroupMember(groupId, null);
        // Observers receive onRemoveGroup asynchronously on the main thread, so they may run after
        // this method has already returned true.
        Observable.from(MyGroups.getInstance().groupChangedListeners).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IGroupChangedObserver>() {
            @Override
            public void call(IGroupChangedObserver pIGroupChangedObserver) {
                pIGroupChangedObserver.onRemoveGroup(groupId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        return true;
    }

    /**
     * 退出群
     *
     * @param groupId
     *            群ID
     * @return 是否成功
     */
    public boolean quitGroup(final long groupId) {
        // Any exception is caught and turned into a false return, unlike dismissGroup, which
        // propagates ResourceException; lPre marks the start of each timed step.
        long lPre = System.currentTimeMillis();
        try {
            Group group = getLocalGroupByGid(groupId);
            String conversationId = null;
            if (group != null) {
                conversationId = group.getConvid();
            }
            Log.d(IMSDKConst.LOG_TAG,"quitGroup:" + groupId + ",conversationId:" + conversationId );
            // The quit request goes out before any local cleanup, so a network failure returns
            // false with messages and rows intact.
            mOper.userQuitGroup(groupId,IMSDKGlobalVariable.getCurrentUri());

            long l = System.currentTimeMillis();
            // Logs elapsed milliseconds per step under the quitTiming tag; lPre is reset after
            // each log so each figure covers only its own step.
            Log.i("quitTiming", "quit:" + (l - lPre));
            lPre = l;

            Conversation conversation
                    = _IMManager.instance.getConversation(conversationId);

            if(conversation != null) {
                conversation.deleteAllMessages();
            }

            l = System.currentTimeMillis();
            Log.i("quitTiming", "delete all message:" + (l - lPre));
            lPre = l;

            Log.d(IMSDKConst.LOG_TAG,"dismissGroup:" + groupId + ",conversation:" + conversation );
            //从过滤群列表中移除
            MyGroups.getInstance().filterGroups.remove(conversationId);
            mOper.dbDeleteGroup(groupId);
            // Deletes only the current user's member row, keeping the other members recorded for
            // this group id.
            mOper.dbDeleteGroupMember(groupId, IMSDKGlobalVariable
                    .getCurrentUri());

            l = System.currentTimeMillis();
            Log.i("quitTiming", "delete group and member:" + (l - lPre));

            // Same main-thread notification as in dismissGroup; the true return does not wait for
            // observers to run.
            Observable.from(MyGroups.getInstance().groupChangedListeners).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IGroupChangedObserver>() {
                @Override
                public void call(IGroupChangedObserver t) {
                    t.onRemoveGroup(groupId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断群是否是我的群
     *
     * @param convid
     *            群ID
     * @return 是否是我的群
     */
    public boolean isMyGroup(String convid) {
        // Looks up the group map for the context and URI current at call time, not the ones
        // captured when mOper was created.
        return MyGroupMap.getInstance(IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri())
                .isMyGroup(convid);
    }

    /**
     * 获取关注群信息
     *
     * @param gid
     *            群id
     * @return 关注群的信息
     */
    public Group getListenGroup(String gid) {
        // Delegates to the static ContactGroupOperator lookup; mOper is not involved.
        return ContactGroupOperator.getListenGroup(gid);
    }

    /**
     * Always queries the network, in contrast to getLocalGroupByGid, which reads only the
     * database.
     */
    public Group getGroup(long gid) {
        return mOper.getGroupFromNet(gid);
    }

    /**
     * 查询群操作
     *
     * @param type        type
     * @param condition   查询条件(关键字/群ID)
     * @param startIndex  起始索引(如果是网络查询，索引表示由第几页)
     * @param size        单页数量
     *
     * @return            查询结果
     * @throws ResourceException, DbException 网络异常或数据库异常
     */
    public List<Group> searchGroup(GroupSearchType type, String condition, int startIndex, int size) throws ResourceException, DbException {
        // Rejects an empty condition or a negative start or size; a size of 0 passes this check.
        if (StringUtils.isEmpty(condition) || startIndex < 0 || size < 0) {
            throw new IllegalArgumentException();
        }

        List<Group> groups = new ArrayList<>();

        // A null type throws NullPointerException at the switch; any unmatched type falls to
        // default and returns the empty list.
        switch (type){
            case GroupSearchFromDatabase:
                // Database searches differ only by tag, limiting matches to groups or to
                // discussions.
                groups = mOper.dbSearchGroup(GroupTag.GROUP,condition, startIndex, size);
                break;
            case DiscussionSearchFromDatabase:
                groups = mOper.dbSearchGroup(GroupTag.DISCUSSION,condition, startIndex, size);
                break;
            case GroupSearchByKeyword:
                // For keyword search startIndex is passed through as a page index, as the javadoc
                // notes, rather than a row offset.
                groups = mOper.searchGroupByKeyword(condition,startIndex,size);
                break;
            case GroupSearchByGroupNumber:
                // The condition must parse as a long, otherwise NumberFormatException is thrown;
                // the list then holds exactly one element, the search result.
                Group group= mOper.searchGroup(Long.parseLong(condition));
                groups.add(group);
                break;
            default:
                break;
        }

        return groups;
    }

    /**
     * 根据群ID从数据库中获取群对象
     *
     * @param gid
     *            群ID
     * @return 获取的群对象
     */
    public Group getLocalGroupByGid(long gid){
        // Database-only lookup by numeric group id, used by the quit and dismiss flows to find the
        // conversation id.
        return mOper.dbGetGroup(gid);
    }

    /**
     * 根据群ID集合从数据库中获取群对象
     *
     * @param pGroupIds
     *            群ID
     * @return 获取的群对象
     */
    public List<Group> getGroupsByGroupIds(List<Long> pGroupIds){
        // A null or empty id list is rejected; ids with no local row are skipped, so the result
        // may be shorter than the input, in input order.
        if (pGroupIds == null || pGroupIds.size() < 1) {
            throw new IllegalArgumentException();
        }
        List<Group> groups = new ArrayList<>();
        for (Long groupId : pGroupIds) {
            Group group = mOper.dbGetGroup(groupId);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Calling this static method initializes the enum if it is not yet initialized, so the
     * constructor's operator lookup runs before the base URL is set.
     */
    public static void setBaseUrl(String pBaseUrl) {
        //由用户自行设置群的相关baseurl
        GroupFactory.setBaseUrl(pBaseUrl);
    }

    public static void setMainGroupBaseurl(String pMainGroupBaseurl) {
        //单独设置资源的群baseUrl
        GroupFactory.setMainGroupBaseurl(pMainGroupBaseurl);
    }

    /**
     * 查询异群
     *
     * @param pStart start
     * @param pSize size
     * @throws DbException 数据库异常
     */
    public List<RelatedGroup> getRelatedGroups(int pStart, int pSize) throws DbException {
        // Accepts a start of 0 or more and a size from 1 to RELATED_GROUP_HTTP_MAX_SIZE; for
        // example start 0 and size 100 pass, size 0 throws.
        if (pStart < 0 || pSize < 1 || pSize > RELATED_GROUP_HTTP_MAX_SIZE) {
            throw new IllegalArgumentException();
        }
        return mOper.dbGetRelatedGroups(pStart, pSize);
    }

    /**
     * 删除异群
     * @param pGroupId 群id
     * @throws ResourceException 网络异常
     * @throws DbException 数据库异常
     */
    public boolean deleteRelatedGroup(final long pGroupId)
            throws ResourceException, DbException {
        // Only negative ids are rejected; 0 is passed on to the server.
        if (pGroupId < 0) {
            throw new IllegalArgumentException();
        }
        // Server deletion comes before the local one, so a network failure leaves the database row
        // in place.
        mOper.deleteRelatedGroup(pGroupId);
        mOper.dbDeleteRelatedGroup(pGroupId);
        Vector<IRelatedGroupObserver> iRelatedGroupObservers
                = MyGroups.getInstance().getIRelatedGroupObservers();
        // Each observer gets its own emission, delivered later on the main thread with the deleted
        // id.
        for (final IRelatedGroupObserver iRelatedGroupObserver : iRelatedGroupObservers) {
            Observable.just(pGroupId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long t) {
                    iRelatedGroupObserver.onDelete(t);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });

        }
        if (isRelatedGroupEmpty()) {
        }
        return true;
    }

    /**
     * 异群是否为空
     * @return true：异群为空 false：异群有值
     */
    public boolean isRelatedGroupEmpty() {
        // Fetches an operator for the current URI rather than using mOper, so it reads the tables
        // of whichever user is current now.
        GroupOperator operator = GroupFactory.getGroupOperator(
                IMSDKGlobalVariable.getContext(),
                IMSDKGlobalVariable.getCurrentUri());
        try {
            //异群与代办都没有记录才算为空
            return operator.dbGetRelatedGroups(0, 1).size() + operator.dbGetAidRelatedGroups(0, 1).size() < 1;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A database error yields false, so callers treat the lists as non-empty when they cannot
        // be read.
        return false;
    }

    /**
     * 查询代办
     * @param pStart start
     * @param pSize size
     * @throws DbException 数据库异常
     */
    public List<RelatedGroup> getAidRelatedGroups(int pStart, int pSize) throws DbException {
        // Same bounds as getRelatedGroups: start 0 or more, size 1 to 100.
        if (pStart < 0 || pSize < 1 || pSize > RELATED_GROUP_HTTP_MAX_SIZE) {
            throw new IllegalArgumentException();
        }
        return mOper.dbGetAidRelatedGroups(pStart, pSize);
    }

    /**
     * 更新代办数据库对象，并通知
     * @param pMessageId 消息ID
     * @param pStatus 异群状态
     * @throws DbException 数据库异常
     */
    public void updateAidRelatedGroupStatus(long pMessageId, RelatedGroupStatus pStatus)
            throws DbException {
        // If no aid record exists for the message id, nothing is written and no observer is
        // called.
        final RelatedGroup relatedGroup
                = mOper.dbGetAidRelatedGroup(pMessageId);
        if (relatedGroup != null) {
            relatedGroup.setRelatedGroupStatus(pStatus);
            // Rebuilds the database object from every field of the loaded record with only the
            // status changed, then writes it back.
            mOper.dbInsertAidRelatedGroup(AidGroupDB.getAidGroupDB(relatedGroup.getMessageId(),
                    relatedGroup.getGroupId(),
                    relatedGroup.getOperator(),
                    relatedGroup.getRelatedGroupStatus(),
                    relatedGroup.getRelatedGroupFlag(),
                    relatedGroup.getTag(),
                    relatedGroup.getConversationId(),
                    relatedGroup.getGroupName(),
                    relatedGroup.getFullSequencer(),
                    relatedGroup.getSimpleSequencer(),
                    relatedGroup.getNote()
            ));
            final Vector<IRelatedGroupObserver> iRelatedGroupObservers = getIRelatedGroupObservers();
            // Observers are iterated on the main thread when the emission arrives, using the live
            // vector captured here, so the set notified reflects its contents at delivery.
            Observable.just(pStatus).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RelatedGroupStatus>() {
                @Override
                public void call(RelatedGroupStatus t) {
                    for (IRelatedGroupObserver i : iRelatedGroupObservers) {
                        i.onAidRelatedGroupChange(relatedGroup);
                    }
                }
            });
        }
    }


    /**
     * 添加em资源异群观察者
     * @param pObserver em异群观察者
     */
    public void addIRelatedGroupObserver(final IRelatedGroupObserver pObserver) {
        // Duplicates are skipped, matching addGroupChangedObserver.
        if (!mIRelatedGroupObservers.contains(pObserver)) {
            mIRelatedGroupObservers.add(pObserver);
        }
    }

    /**
     * 移除em资源异群观察者
     * @param pObserver em异群观察者
     */
    public void removeIRelatedGroupObserver(IRelatedGroupObserver pObserver) {
        mIRelatedGroupObservers.remove(pObserver);
    }

    public Vector<IRelatedGroupObserver> getIRelatedGroupObservers() {
        // Returns the field itself rather than a copy, so callers iterate the same vector that add
        // and remove modify.
        return mIRelatedGroupObservers;
    }


}
