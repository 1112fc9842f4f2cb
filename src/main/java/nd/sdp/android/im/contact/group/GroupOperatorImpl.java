/*
 * Carries out group operations: network requests go through a GroupHttpCom obtained in the
 * constructor, and groups, members, related groups and aid groups are cached in the local contact
 * database through ContactDbUtil. Most network methods pass their arguments straight through,
 * while a few turn server results into Group or RelatedGroupDB objects, and
 * getListenGroupByConversationID also saves its result locally. Each local method opens a DbUtils
 * from an application context on every call. Many catch DbException, log it and return null, an
 * empty list or nothing; dbSearchGroup and the related and aid group methods let it reach the
 * caller. The synchronized methods serialize writes of related and aid groups on this instance.
 */
package nd.sdp.android.im.contact.group;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.core.restful.ResourceException;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.local_model.AidGroupDB;
import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.contact.group.local_model.RelatedGroupDB;
import nd.sdp.android.im.contact.group.server_model.SRelatedGroup;
import nd.sdp.android.im.contact.group.server_model.SRelatedGroupList;
import nd.sdp.android.im.contact.tool.ContactDbUtil;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;
import nd.sdp.android.im.core.orm.frame.sqlite.WhereBuilder;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.exception.ContactBizException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.GroupOperation;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 讨论组操作实现类
 */
public class GroupOperatorImpl implements GroupOperator
{

    // region 变量定义
    private static final String TAG = GroupOperatorImpl.class.getSimpleName();
    /**
     * Set once in the constructor and used by every network method of this object.
     */
    private GroupHttpCom nGroupHttpCom = null;
    private static final int PAGE_SIZE = 100;

    /**
     * SQL fragments for building raw WHERE expressions. Most operator constants carry their own
     * surrounding spaces so they can be joined directly, e.g. "_gid" + SQL_OPERATOR_GRATER_THAN +
     * "0" gives "_gid > 0".
     */
    public static final String SQL_INSERT_INTO = "INSERT INTO ";
    public static final String SQL_VALUES = " VALUES ";

    public static final String SQL_SINGLE_QUOTE = "'";
    public static final String SQL_LIKE_WILDCARD = "%";

    public static final String SQL_OPEN_PARENTHESIS = " ( ";
    public static final String SQL_CLOSE_PARENTHESIS = " ) ";
    public static final String SQL_COMMA = " , ";

    public static final String SQL_ASC = " ASC ";

    public static final String SQL_ORDER_BY = " ORDER BY ";
    public static final String SQL_COLLATE = " COLLATE ";
    public static final String SQL_NOCASE = " NOCASE ";

    public static final String SQL_OPERATOR_GRATER_THAN = " > ";
    public static final String SQL_OPERATOR_LIMIT = " LIMIT ";
    public static final String SQL_OPERATOR_OFFSET = " OFFSET ";
    public static final String SQL_OPERATOR_AND = " AND ";
    public static final String SQL_OPERATOR_OR = " OR ";

    public static final String SQL_OPERATOR_EQUAL = " = ";
    public static final String SQL_OPERATOR_LIKE = " LIKE ";

    // endregion

    // region 初始化
    public GroupOperatorImpl(Context context)
    {
        // The HTTP helper is fetched here once and reused by every network call on this instance.
        nGroupHttpCom = GroupHttpCom.getInstance();
    }
    // endregion

    // region 网络操作

    /**
     * 请求服务器创建讨论组
     *
     * @param groupName    讨论组名称
     * @param introduction 讨论组简介
     * @param groupPrivacy 讨论组隐私
     * @param tag          讨论组标签
     * @return 创建讨论组成功，返回讨论组详情，否则抛出异常
     * @throws ResourceException
     */
    @Override
    public GroupDetail createGroup(String groupName, String introduction, GroupJoinRequestPolicy groupPrivacy,
            int tag) throws ResourceException
    {
        // Passes the request straight through; any ResourceException from the server reaches the
        // caller unchanged.
        return nGroupHttpCom.createGroup(groupName, introduction, groupPrivacy, tag);
    }

    @Override
    public GroupUserConf getGroupUserConf(String zone)
    {
        return nGroupHttpCom.getGroupUserConf(zone);
    }

    @Override
    public Map<String, Object> getGroupDetail(long gid) throws ResourceException {
        return nGroupHttpCom.getGroupDetail(gid);
    }

    @Override
    public Observable<Map<String, Object>> getGroupDetailObservable(final long gid) {
        // Observable.create does nothing until subscription; each subscriber then runs the
        // blocking getGroupDetail on its own subscribing thread, so one subscription means one
        // request.
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> t) {
                try {
                    // On success exactly one map is emitted, followed by completion; a
                    // ResourceException is printed and sent to onError instead, and no value is
                    // emitted.
                    Map<String, Object> map = getGroupDetail(gid);
                    t.onNext(map);
                    t.onCompleted();
                } catch (ResourceException e) {
                    e.printStackTrace();
                    t.onError(e);
                }
            }
        });
    }

    @Override
    public Group getGroupFromNet(long gId) {
        // The request is made on behalf of the current user, whose uri getUri reads from
        // IMSDKGlobalVariable at call time.
        return nGroupHttpCom.getGroup(getUri(), gId);
    }

    @Override
    public Group getListenGroupByConversationID(String convid) throws ResourceException {
        // The conversation id is parsed as a long and used as the group id of the detail request.
        // The returned map is then turned into a Group field by field.
        Map<String, Object> groupDetail = nGroupHttpCom.getGroupDetail(StringUtils.getLong(convid));
        String convidd = (String) groupDetail.get("convid");
        String creatorid = (String) groupDetail.get("creatorid");
        // ctime and gid go through String.valueOf before parsing, so both numeric and string
        // values in the map are accepted; when the key is absent the value stays 0.
        Object ctimeTemp = groupDetail.get("ctime");
        long ctime = 0;
        if (ctimeTemp != null) {
            ctime = StringUtils.getLong(String.valueOf(ctimeTemp));
        }

        long gid = 0;
        Object gidTemp = groupDetail.get("gid");
        if (gidTemp != null) {
            // gid is parsed as a long, so ids beyond the int range are kept intact.
            gid = StringUtils.getLong(String.valueOf(gidTemp));
        }

        String gname = (String) groupDetail.get("gname");
        String gno = (String) groupDetail.get("gno");
        String introduction = (String) groupDetail.get("introduction");
        // tag is unboxed straight from the map, so the detail must contain it as an Integer. A
        // missing tag throws NullPointerException and any other type throws ClassCastException
        // before anything is saved.
        int tag = (Integer) groupDetail.get("tag");
        String full = (String) groupDetail.get("full_sequencer");
        String simple = (String) groupDetail.get("simple_sequencer");
        Group group = GroupOperation.getNewGroupInstance(convidd, creatorid, ctime, gid, gname, tag, gno, introduction, full, simple);
        // The group is cached locally before being returned. dbSaveGroup swallows DbException, so
        // the group is still returned if the save fails.
        dbSaveGroup(group);
        return group;
    }

    /**
     * 修改讨论组用户设置
     *
     * @param zone  zone id
     * @param group GroupUserConf
     * @throws ResourceException
     */
    @Override
    public void putGroupUserConf(String zone, GroupUserConf group) throws ResourceException
    {
        nGroupHttpCom.putGroupUserConf(zone, group);
    }

    /**
     * 获取讨论组公告列表
     *
     * @param gid   讨论组id
     * @param start 起始位置
     * @param size  获取数量
     * @return 讨论组公告列表清单
     */
    @Override
    public ResultGetGroupNoticeList getGroupNoticeList(long gid, int start, int size)
    {
        return nGroupHttpCom.getGroupNoticeList(gid, start, size);
    }

    /**
     * 获取讨论组成员列表
     *
     * @param gid   讨论组id
     * @param start 起始值
     * @param size  获取数量
     * @return 讨论组成员列表
     * @throws ResourceException
     */
    @Override
    public ResultGetGroupMemberList getGroupMemberList(long gid, int start, int size) throws ResourceException
    {
        // Paging is passed to the server unchanged; start and size are not checked here.
        return nGroupHttpCom.getGroupMemberList(gid, start, size);
    }

    /**
     * 获取讨论组成员信息
     * @param groupID 讨论组Id
     * @param uri user id
     * @return group member
     */
    @Override
    public Map<String, Object> getGroupMemberDetail(long groupID, String uri){
        return nGroupHttpCom.getGroupMemberDetail(groupID,uri);
    }

    @Override
    public GroupSession getGroupAvatarSession(long gid) throws ResourceException {
        return nGroupHttpCom.getGroupAvatarSession(gid);
    }

    /**
     * 增量修改讨论组信息
     *
     * @param gid    讨论组id
     * @param params 多个参数
     * @return 修改结果
     * @throws ResourceException
     */
    @Override
    public Map<String, Object> modifyGroupDetail(long gid, Map<String, Object> params) throws
            ResourceException {
        // Only the fields present in params are sent, as a partial update; the server's reply map
        // is returned as is.
        Map<String, Object> map = nGroupHttpCom.patchGroupInfo(gid, params);
        return map;
    }
    /**
     * 发布讨论组公告
     *
     * @param gid    讨论组id
     * @param params 发布内容参数
     * @return 讨论组公告
     * @throws ResourceException
     */
    @Override
    public GroupNotice postGroupNotice(long gid, PostGroupNotice params) throws ResourceException
    {
        return nGroupHttpCom.postGroupNotice(gid, params);
    }

    /**
     * 修改讨论组公告
     *
     * @param gid    讨论组id
     * @param nid    公告id
     * @param params 发布内容参数
     * @throws ResourceException
     */
    @Override
    public void modifyGroupNotice(long gid, long nid, PostGroupNotice params) throws ResourceException
    {
        nGroupHttpCom.modifyGroupNotice(gid, nid, params);
    }

    /**
     * 删除讨论组公告
     *
     * @param gid    讨论组id
     * @param nid    公告id
     * @param params 修改内容
     * @return 讨论公告
     * @throws ResourceException
     */
    @Override
    public GroupNotice deleteGroupNotice(long gid, long nid, PostGroupNotice params) throws ResourceException
    {
        return nGroupHttpCom.deleteGroupNotice(gid, nid, params);
    }

    /**
     * 拥有者删除讨论组
     *
     * @param gid 讨论组id
     * @throws ResourceException ResourceException
     */
    @Override
    public void dissolveGroup(long gid) throws ResourceException
    {
        nGroupHttpCom.dissolveGroup(gid);
    }

    /**
     * 同意或拒绝加入
     *
     * @param uri         uri
     * @param gid         group id
     * @param groupApprove PatchGroupApprove
     * @throws ResourceException ResourceException
     */
    @Override
    public void approveGroup(String uri, long gid, PatchGroupApproveCont groupApprove) throws ResourceException
    {
        nGroupHttpCom.approveGroup(uri, gid, groupApprove);
    }

    /**
     * 邀请好友加入讨论组
     *
     * @param gid  讨论组id
     * @param uris 成员id
     * @return ResultGroupInvite
     * @throws ResourceException ResourceException
     */
    @Override
    public ResultGroupInvite inviteGroup(long gid, String... uris) throws ResourceException
    {
        return nGroupHttpCom.inviteGroup(gid, uris);
    }

    /**
     * 修改讨论组成员资料
     *
     * @param gid        讨论组
     * @param uri        成员uri
     * @param mapContent 成员资料
     * @return 修改成功 / 失败
     * @throws ResourceException ResourceException
     */
    @Override
    public boolean modGroupMemberInfo(long gid, String uri, Map<String, Object> mapContent) throws ResourceException
    {
        return nGroupHttpCom.modGroupMemberInfo(gid, uri, mapContent);
    }

    /**
     * 移除讨论组成员
     *
     * @param gid 讨论组id
     * @param uri 用户id
     * @throws ResourceException ResourceException
     */
    @Override
    public boolean removeGroupMember(long gid, String uri) throws ResourceException
    {
        // Returns true whenever the request does not throw; failure is reported only through
        // ResourceException, never as false.
        nGroupHttpCom.removeGroupMember(gid, uri);
        return true;
    }

    /**
     * 提升为群管理员
     *
     * @param gid 讨论组id
     * @param uri user id
     * @throws ResourceException ResourceException
     */
    @Override
    public boolean addGroupAdmin(long gid, String... uri) throws ResourceException
    {
        // Same contract as removeGroupMember: true on any non-throwing call, and all given uris go
        // in a single request.
        nGroupHttpCom.addGroupAdmin(gid, uri);
        return true;
    }

    /**
     * 取消管理员资格
     *
     * @param gid 讨论组id
     * @param uri user id
     * @throws ResourceException ResourceException
     */
    @Override
    public boolean cancelGroupAdmin(long gid, String uri) throws ResourceException
    {
        // true unless the request throws ResourceException.
        nGroupHttpCom.cancelGroupAdmin(gid, uri);
        return true;
    }

    /**
     * 主动退出讨论组
     *
     * @param gid 讨论组id
     * @param zone zone id
     * @throws ResourceException ResourceException
     */
    @Override
    public void userQuitGroup(long gid, String zone) throws ResourceException
    {
        nGroupHttpCom.userQuitGroup(gid, zone);
    }

    /**
     * 用户执行讨论模糊查询
     *
     * @param cateid  分类id
     * @param key     查询关键词
     * @param iOffset 分页开始位置
     * @param iSize   分页获取长度
     * @return 讨论组的分页列表
     */
    @Override
    public ResultSearchGroupList userSearchGroup(int cateid, String key, int iOffset, int iSize)
    {
        return nGroupHttpCom.userSearchGroup(cateid, key, iOffset, iSize);
    }

    /**
     * 申请加入讨论组的请求
     *
     * @param gid     讨论组id
     * @param reqInfo 申请添加信息
     * @return 申请请求的结果
     * @throws ClassCastException
     * @throws ResourceException
     */
    @Override
    public ResultUserReq userJoinGroupReq(long gid, String reqInfo) throws ClassCastException, ResourceException
    {
        return nGroupHttpCom.userJoinGroupReq(gid, reqInfo);
    }

    /**
     * 用户批准获确认受邀请的讨论组详情
     *
     * @param gid        讨论组id
     * @param cmdContent 动作items
     * @throws ResourceException ResourceException
     */
    @Override
    public void userConfirmGroupInvitees(long gid, UserConfirmGroupInviteesCont cmdContent) throws ResourceException
    {
        nGroupHttpCom.userConfirmGroupInvitees(gid, cmdContent);
    }

    /**
     * 转让群
     *
     * @param gid      讨论组id
     * @param zone zone id
     */
    @Override
    public boolean transferGroup(long gid, String zone) throws ResourceException
    {
        // true unless the request throws ResourceException.
        nGroupHttpCom.transferGroup(gid, zone);
        return true;
    }
    // endregion

    // region 讨论组本地操作
    @Override
    public void dbSaveGroup(Group group)
    {
        try
        {
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            // saveOrUpdate inserts the group or overwrites the stored row with the same id. On
            // failure, this method also reports to IMErrorLogger, which most other local writes
            // here do not.
            dbUtils.saveOrUpdate(group);
        }
        catch (DbException e)
        {
            Log.d(TAG, "save group to database failed!");
            e.printStackTrace();
            IMErrorLogger.log(getClass(),e.getMessage(),e);
        }
    }

    /**
     * 保存更新讨论组成员信息
     *
     * @param groupMember GroupMember
     */
    @Override
    public void dbSaveOrUpdateGroupMember(GroupMember groupMember)
    {
        try
        {
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            // The old row is first deleted by its (_gid, _uri) pair rather than by id, so at most
            // one stored row per member of a group remains after the save, even if the incoming
            // object carries a different id.
            dbUtils.delete(GroupMember.class,
                    WhereBuilder.b("_gid", "=", groupMember.getGid()).and("_uri", "=", groupMember.getUri()));

            dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            // If the delete succeeds but this save throws, the member is left removed from the
            // cache; the exception is only logged.
            dbUtils.saveOrUpdate(groupMember);
        }
        catch (DbException e)
        {
            Log.d(TAG, "save or update group member to database failed!");
            e.printStackTrace();
            IMErrorLogger.log(getClass(),e.getMessage(),e);
        }
    }

    /**
     * 修改讨论组成员信息
     *
     * @param groupMember GroupMember
     */
    @Override
    public void dbModGroupMember(GroupMember groupMember)
    {
        try
        {
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            // Same delete-then-save sequence as dbSaveOrUpdateGroupMember, keeping one row per
            // (_gid, _uri). Failures are only logged here, without IMErrorLogger.
            dbUtils.delete(GroupMember.class,
                    WhereBuilder.b("_gid", "=", groupMember.getGid()).and("_uri", "=", groupMember.getUri()));

            dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            dbUtils.saveOrUpdate(groupMember);
        }
        catch (DbException e)
        {
            Log.d(TAG, "modify group member to database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 获取讨论组成员信息
     *
     * @param gid 讨论组id
     * @param uri user id
     * @return 讨论组成员信息，不存在返回null
     */
    @Override
    public GroupMember dbGetGroupMemberByUri(long gid, String uri)
    {
        // Stays null both when no row matches and when the query throws, so callers cannot tell
        // the two cases apart.
        GroupMember foundGroupMember = null;
        try
        {
            Selector sel;
            sel = Selector.from(GroupMember.class);
            sel.where("_gid", "=", gid).and("_uri", "=", uri);
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            foundGroupMember = dbUtils.findFirst(sel);
        }
        catch (DbException e)
        {
            Log.d(TAG, "get group member from database by uri failed!");
            e.printStackTrace();
        }
        return foundGroupMember;
    }

    // 保存讨论组成员列表
    @Override
    public void dbSaveGroupMemberList(long gid, List<GroupMember> list)
    {
        // 判断输入是否合格
        if (list == null || list.size() == 0)
        {
            // A null or empty list returns early without touching the stored members, so an empty
            // input never clears a group's cache.
            return;
        }

        try
        {
            // Replaces the group's whole member set: every row of this gid is deleted, then the
            // new list is saved. The two calls are separate, so a DbException from saveAll leaves
            // the old members already deleted.
            WhereBuilder where = WhereBuilder.b("_gid", "=", gid);
            DbUtils db = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            db.delete(GroupMember.class, where);

            db.saveAll(list);
        }
        catch (DbException e)
        {
            Log.d(TAG, "save group member list to database failed!");
            e.printStackTrace();
        }
    }

    // 删除讨论组成员列表
    @Override
    public void dbDeleteGroupMemberList(long gid, List<Long> list)
    {

        try
        {
            // Restricts the delete to rows of this group whose _uri is one of the listed values.
            WhereBuilder where = WhereBuilder.b("_gid", "=", gid);
            where.and("_uri", "in", list);
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(GroupMember.class, where);
        }
        catch (DbException e)
        {
            Log.d(TAG, "delete group member list within database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 删除讨论组成员
     *
     * @param gid 讨论组id
     * @param uri user id
     */
    @Override
    public void dbDeleteGroupMember(long gid, String uri)
    {
        try
        {
            // A null uri widens the delete to every member of the group; otherwise only the one
            // (_gid, _uri) row is removed.
            if (uri == null)
            {
                ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(GroupMember.class,
                        WhereBuilder.b("_gid", "=", gid));
            }
            else
            {
                ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(GroupMember.class,
                        WhereBuilder.b("_gid", "=", gid).and("_uri", "=", uri));
            }
        }
        catch (DbException e)
        {
            Log.d(TAG, "delete group member within database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 删除讨论组
     *
     * @param gid 讨论组id
     */
    @Override
    public void dbDeleteGroup(long gid)
    {
        try
        {
            // The group row is deleted first, then its members. If the first delete throws, the
            // second is skipped and the members stay stored.
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(Group.class,
                    WhereBuilder.b("_gid", "=", gid));
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).delete(GroupMember.class,
                    WhereBuilder.b("_gid", "=", gid));
        }
        catch (DbException e)
        {
            Log.d(TAG, "delete group within database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 修改讨论组消息配置
     *
     * @param gid 讨论组id
     * @param conf GroupMessageConfig
     */
    @Override
    public void dbModGroupMessageConf(long gid, nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig conf)
    {
        try
        {
            // findById returns null if the group is not stored; nothing is changed in that case.
            Group g = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findById(Group.class, gid);
            if (g == null)
            {
                return;
            }
            // The enum is stored as its int value, and the whole group row is written back with
            // saveOrUpdate.
            g.setGroupMessageConfig(conf.getIntValue());
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).saveOrUpdate(g);
        }
        catch (DbException e)
        {
            Log.d(TAG, "modify group message configuration to database failed!");
            e.printStackTrace();
        }
    }

    @Override
    public void dbModGroupRole(long gid, GroupMemberRole role)
    {
        try
        {
            // Same read-modify-write as dbModGroupMessageConf, but it changes the grade field
            // instead.
            Group g = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).findById(Group.class, gid);
            if (g == null)
            {
                return;
            }

            // grade holds the current user's role in this group as the role's int value; nothing
            // is changed when the group is not stored.
            g.grade = role.getIntValue();
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).saveOrUpdate(g);
        }
        catch (DbException e)
        {
            Log.d(TAG, "modify group role to database failed!");
            e.printStackTrace();
        }
    }

    /**
     * 修改本地群名
     * @param group 群
     */
    @Override
    public void dbModGroupName(Group group){

        try
        {
            // 更新数据库数据
            ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext()).update(group, "_groupName");

        }
        catch (DbException e)
        {
            Log.d(TAG, "modify group name to database failed!");
            e.printStackTrace();
        }

    }

    /**
     * 使用基本信息从本地数据库获取讨论组对象
     *
     * @param conversationId 会话ID
     * @return 讨论组信息，不存在时返回null
     */
    @Override
    public Group dbGetGroup(String conversationId)
    {
        // Returns the first group with this conversation id; null when none matches or the query
        // throws.
        Group g = null;
        try
        {
            Selector sel;
            sel = Selector.from(Group.class);
            sel.where("_convid", "=", conversationId);
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            g = dbUtils.findFirst(sel);
        }
        catch (DbException e)
        {
            Log.d(TAG, "get group from database by conversation id failed!");
            e.printStackTrace();
        }
        return g;
    }

    /**
     * 使用基本信息从本地数据库获取讨论组对象
     *
     * @param gid 讨论组id
     * @return 讨论组信息，不存在时返回null
     */
    @Override
    public Group dbGetGroup(long gid)
    {
        Group g = null;
        try
        {
            Selector sel;
            sel = Selector.from(Group.class);
            sel.where("_gid", "=", gid);
            // Unlike the other local methods, this one opens the database with the AppFactory
            // application context rather than the IMSDKGlobalVariable context.
            DbUtils dbUtils = ContactDbUtil.createDbUtil(AppFactory.instance().getApplicationContext());
            g = dbUtils.findFirst(sel);
        }
        catch (DbException e)
        {
            Log.d(TAG, "get group from database failed!");
            e.printStackTrace();
        }
        return g;
    }

    /**
     * 根据标签和关键词查询
     * @param pTag 标签
     * @param pKeyword 关键词
     * @param offset 偏移值
     * @param limit  限制数量
     * @return 搜索结果
     * @throws DbException
     */
    @Override
    public List<Group> dbSearchGroup(GroupTag pTag, String pKeyword, int offset, int limit) throws DbException
    {
        // Builds a raw expression: the tag must match and the keyword must appear anywhere in the
        // name, full sequencer or sequencer, with paging at the end. The expression is built
        // before the try so that DbException goes to the caller.
        Selector selector = Selector.from(Group.class);
        // 转义单引号，避免关键词破坏SQL语句
        String keyword = pKeyword == null ? null : pKeyword.replace("'", "''");
        // For keyword ab the condition is '%ab%'. For O'Neil, the escaped value gives '%O''Neil%',
        // which SQLite reads as the text O'Neil.
        String condition = SQL_SINGLE_QUOTE + SQL_LIKE_WILDCARD + keyword + SQL_LIKE_WILDCARD + SQL_SINGLE_QUOTE;
        // With tag value T, keyword ab, limit 20 and offset 0 this gives: _tag = 'T' AND (
        // _groupName LIKE '%ab%' OR _fullSequencer LIKE '%ab%' OR _sequencer LIKE '%ab%' ESCAPE
        // '\' ) LIMIT 20 OFFSET 0. The ESCAPE clause binds only to the last LIKE. pTag must be
        // non-null.
        selector.expr("_tag" + SQL_OPERATOR_EQUAL + SQL_SINGLE_QUOTE + pTag.getValue() +
                SQL_SINGLE_QUOTE + SQL_OPERATOR_AND + SQL_OPEN_PARENTHESIS + "_groupName" +
                SQL_OPERATOR_LIKE + condition + SQL_OPERATOR_OR +
                "_fullSequencer" + SQL_OPERATOR_LIKE + condition
                + SQL_OPERATOR_OR + "_sequencer" + SQL_OPERATOR_LIKE + condition
                + " ESCAPE '\\' " + SQL_CLOSE_PARENTHESIS + SQL_OPERATOR_LIMIT + limit + SQL_OPERATOR_OFFSET + offset);

        DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        return dbUtils.findAll(selector);
    }

    /**
     * 从本地数据库分页获取讨论组成员列表
     *
     * @param gid    讨论组id
     * @param offset 偏移量
     * @param limit  限制返回的数目，0时取最大值
     * @return 讨论组成员列表，查询失败时返回null
     */
    @Override
    public List<GroupMember> getGroupMemberListDb(long gid, int offset, int limit)
    {
        // limit must be in 0..100. A value outside this range throws the unchecked
        // ContactBizException, and 0 becomes 100. Example: 0 gives 100, 50 stays 50, 150 throws.
        // offset is not checked.
        final int MAX_SIZE = 100;
        if (limit < 0 || limit > MAX_SIZE)
        {
            throw new ContactBizException(-1, "getGroupMemberListDb param error! size=" + limit);
        }
        if (limit == 0)
        {
            limit = MAX_SIZE;
        }

        Selector sel;
        sel = Selector.from(GroupMember.class);
        sel.where("_gid", "=", gid); // only need this condition
        sel.offset(offset);
        sel.limit(limit);
        // Sorting by _uri keeps page boundaries stable between calls, so consecutive offsets
        // neither repeat nor skip members while the table is unchanged.
        sel.orderBy("_uri");

        List<GroupMember> gList = null;
        try
        {
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            gList = dbUtils.findAll(sel);
        }
        catch (DbException e)
        {
            Log.d(TAG, "get group member list within database failed!");
            e.printStackTrace();
        }
        // null on a database error, unlike dbGetGroupList, which falls back to an empty list.
        return gList;
    }

    /**
     * 从网络分页获取当前用户的讨论组列表
     *
     * @param offset 偏移量
     * @param size   限制返回的数目
     * @return 查询的讨论组
     */
    @Override
    @DebugLog
    public List<Group> netGetGroupList(int offset, int size) throws ResourceException
    {
        // Fetches one page of the current user's groups. Nothing is written to the database here.
        ResultGetGroupList ret = nGroupHttpCom.getGroupList(IMSDKGlobalVariable.getCurrentUri(), offset, size);
        List<Group> groupList = new ArrayList<Group>();

        List<GroupNode> groupNodeList = ret.getList();
        for (GroupNode node : groupNodeList)
        {
            // Each node holds the group's shared info plus per-user data; the user's grade and
            // message setting are copied onto the Group so the returned object carries both.
            Group group = node.getGroup_info();
            group.grade = node.getMember_grade(); // 当前用户在群内的等级
            int mobileConfig = node.getGroupMessageConfig();
            group.setGroupMessageConfig(mobileConfig);
            groupList.add(group);
        }
        return groupList;
    }

    /**
     * 从本地数据库分页获取讨论组列表
     *
     * @param offset 开始偏移量
     * @param size   获取数量
     * @return 查询的讨论组，查询失败时返回空列表
     */
    @Override
    public List<Group> dbGetGroupList(int offset, int size)
    {
        Selector sel;
        sel = Selector.from(Group.class);
        // For size 20 and offset 40 the expression reads: _gid > 0 ORDER BY _sequencer COLLATE
        // NOCASE , _gid ASC LIMIT 20 OFFSET 40. Rows with gid 0 or below are excluded, sequencers
        // are compared without case, and _gid breaks ties so pages stay stable.
        sel.expr("_gid" + SQL_OPERATOR_GRATER_THAN + "0"
                + SQL_ORDER_BY + "_sequencer" + SQL_COLLATE + SQL_NOCASE + SQL_COMMA
                + "_gid" + SQL_ASC + SQL_OPERATOR_LIMIT + size + SQL_OPERATOR_OFFSET
                + offset);

        List<Group> gList = null;
        try
        {
            DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            gList = dbUtils.findAll(sel);
        }
        catch (DbException e)
        {
            Log.d(TAG, "get group list from database failed!");
            e.printStackTrace();
            // On a database error the caller gets an empty list rather than null.
            gList = new ArrayList<Group>();
        }
        return gList;
    }

    @Override
    public Group dbGetGroupListByGid(long id){

        Group group = null;
        try
        {
            DbUtils dbUtils =  ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
            // Looks up a single group by primary key; null when absent or when the lookup throws.
            group = dbUtils.findById(Group.class,id);

        }
        catch (DbException e)
        {
            Log.d(TAG, "get group list via network failed!");
            e.printStackTrace();
        }

        return group;
    }

    /**
     * 获取群申请列表
     *
     * @param gid  讨论组ID
     * @param iOff 分页偏移值
     * @param iLen 分页长度
     * @return 群申请列表
     */
    @Override
    public List<GroupRequest> getGroupJoinRequestListByPage(long gid, int iOff, int iLen)
    {
        ResultGroupRequestList resultGroupRequestList = nGroupHttpCom.getGroupJoinRequestListByPage(gid, iOff, iLen);

        // null means the server gave no result; otherwise the request list is returned as the
        // result holds it.
        if (resultGroupRequestList == null)
        {
            return null;
        }

        return resultGroupRequestList.getGroupRequests();
    }

    /**
     * 搜索讨论组id完全匹配的讨论组，或gno完全匹配的讨论组
     *
     * @param gid gid或gno
     * @return 讨论组
     * @throws ResourceException
     */
    @Override
    public Group searchGroup(long gid) throws ResourceException
    {
        // The same value is matched against both group id and group number on the server side, as
        // the method doc states.
        ResultSearchGroupList resultSearchGroupList = nGroupHttpCom.searchGroup(gid);
        List<GroupDetail> list = resultSearchGroupList.getList();
        if (list == null || list.isEmpty())
        {
            return null;
        }
        // Only the first match is used. The search result has no creation time, so ctime is passed
        // as 0, and the owner uri and group number are turned into strings for the Group factory.
        // The result is not cached.
        GroupDetail groupDetail = list.get(0);
        Group group = GroupOperation.getNewGroupInstance(groupDetail.getConversationId(),
                String.valueOf(groupDetail.getOwnerUri()), 0, groupDetail.getGroupId(), groupDetail.getGroupName(),
                groupDetail.getTag(), String.valueOf(groupDetail.getGroupNumber()), groupDetail.getIntroduction(),
                groupDetail.getFullSequencer(), groupDetail.getSequencer());
        return group;
    }

    @Override
    public boolean netModGroupMessageConfig(long gid, String zone,
            nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig conf) {
        return nGroupHttpCom.netModGroupMessageConfig(gid, zone, conf);
    }


    /**
     * 根据关键字搜索群
     *
     * @param keyword 关键字
     * @param start   开始
     * @param size    拉取数
     * @return 群列表
     * @throws ResourceException ResourceException
     */
    @Override
    public List<Group> searchGroupByKeyword(String keyword, int start, int size) throws ResourceException
    {

        ResultSearchGroupList resultSearchGroupList = nGroupHttpCom.searchGroupByKeyword(keyword, start, size);
        List<GroupDetail> list = resultSearchGroupList.getList();
        List<Group> groups = new ArrayList<Group>();
        // A null list from the server yields an empty result, so callers never get null from this
        // method.
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // Each search hit is converted the same way as in searchGroup, with ctime 0, and
                // the result order follows the server's order.
                Group group = GroupOperation.getNewGroupInstance(list.get(i).getConversationId(),
                        String.valueOf(list.get(i).getOwnerUri()), 0, list.get(i).getGroupId(), list.get(i).getGroupName(),
                        list.get(i).getTag(), String.valueOf(list.get(i).getGroupNumber()), list.get(i).getIntroduction(), list.get(i).getFullSequencer(), list.get(i).getSequencer());
                groups.add(group);
            }
        }
        return groups;
    }

    // endregion

    // region 辅助方法
    public String getUri() {
        // Read on every call, so a change of the logged-in user is picked up without rebuilding
        // this object.
        return IMSDKGlobalVariable.getCurrentUri();
    }

    @Override
    public Observable<Group> getGroupObservableFromNet(long gid) {
        // The network call runs inside map only when subscribed, on the subscribing thread.
        // RxJava's map turns an exception thrown by getGroupFromNet into onError.
        return Observable.just(gid).map(new Func1<Long, Group>() {
            @Override
            public Group call(Long aLong) {
                return getGroupFromNet(aLong);
            }
        });
    }

    //endregion

    //region 最近讨论组新接口相关操作

    /**
     * 获取相关讨论组列表(网络)
     * @return 相关讨论组列表
     */
    @Override
    public List<RelatedGroupDB> getRelatedGroups(int pOffset, int pLimit) throws ResourceException
    {
        // Fetches one page of the current user's related groups and converts each into a
        // RelatedGroupDB; conversion only, nothing is stored here.
        SRelatedGroupList sRelatedGroupList = nGroupHttpCom.getSRelatedGroups(IMSDKGlobalVariable.getCurrentUri(),pOffset, pLimit);
        List<SRelatedGroup> sRelatedGroups = sRelatedGroupList.getSRelatedGroupList();
        List<RelatedGroupDB> relatedGroupDBs = new ArrayList<>();
        for (SRelatedGroup sRelatedGroup : sRelatedGroups)
        {
            relatedGroupDBs.add(RelatedGroupDB.getRelatedGroupDB(sRelatedGroup));
        }
        return relatedGroupDBs;
    }

    /**
     * 获取相关讨论组列表(db)
     * @param pOffset 偏移量
     * @param pLimit 限定数量
     * @return 相关讨论组
     * @throws DbException
     */
    @Override
    public List<RelatedGroup> dbGetRelatedGroups(int pOffset, int pLimit) throws DbException
    {
        Selector sel;
        sel = Selector.from(RelatedGroupDB.class);
        sel.offset(pOffset); // 设置偏移量
        sel.limit(pLimit); // 设置最大查询数量
        // The true flag sorts descending, so the largest _update_time comes first;
        // dbDeleteAndInsertRelatedGroup relies on this by assigning rising times.
        sel.orderBy("_update_time", true);
        DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        List<RelatedGroupDB> relatedGroupDbs = dbUtils.findAll(sel);
        List<RelatedGroup> relatedGroups = new ArrayList<>();
        // A null or empty query result gives an empty list, never null.
        if (relatedGroupDbs != null && relatedGroupDbs.size() > 0)
        {
            for (RelatedGroupDB relatedGroupDb : relatedGroupDbs)
            {
                relatedGroups.add(RelatedGroup.getRelatedGroup(relatedGroupDb));
            }
        }
        return relatedGroups;
    }

    /**
     * 获取相关讨论组（db）
     * @param pGroupId 讨论组id
     * @return 相关讨论组
     */
    @Override
    public RelatedGroup dbGetRelatedGroup(long pGroupId) throws DbException
    {
        Selector selector = Selector.from(RelatedGroupDB.class);
        // The operator is passed with its surrounding spaces; only the first matching row is
        // converted, and null is returned when nothing matches.
        selector.where("_group_id", " = ", pGroupId);
        DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());

        List<RelatedGroupDB> all = dbUtils.findAll(selector);
        return all != null && all.size() > 0 ? RelatedGroup.getRelatedGroup(all.get(0)) : null;
    }

    /**
     * 删除相关讨论组(网络)
     * @param pGroupId 讨论组id
     */
    @Override
    public void deleteRelatedGroup(long pGroupId) throws ResourceException
    {
        nGroupHttpCom.deleteRelatedGroup(IMSDKGlobalVariable.getCurrentUri(), pGroupId);
    }

    /**
     * 删除相关讨论组(db)
     * @param pGroupId 讨论组id
     */
    @Override
    public void dbDeleteRelatedGroup(long pGroupId) throws DbException
    {
        DbUtils dbUtil = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        // Removes only this group's related-group row from the local table.
        dbUtil.delete(RelatedGroupDB.class,WhereBuilder.b("_group_id", " = ", pGroupId));
    }
    
    /**
     * 重置相关讨论组，在事务中删除和插入
     *
     * @param pRelatedGroupDBs 讨论组列表
     * @param desc  为true时先反转列表
     * @throws DbException
     */
    @Override
    public synchronized void dbDeleteAndInsertRelatedGroup(List<RelatedGroupDB> pRelatedGroupDBs, boolean desc) throws DbException
    {
        // Logging a new Throwable writes the caller's stack trace at debug level, showing where
        // each reset comes from.
        Log.d(TAG, "dbDeleteAndInsertRelatedGroup ", new Throwable());
        Log.d(TAG, "dbDeleteAndInsertRelatedGroup " + desc + " " + Arrays.toString(pRelatedGroupDBs.toArray()));
        if (desc)
        {
            // The reverse is done in place, so the caller's list is reordered too.
            Collections.reverse(pRelatedGroupDBs);
        }
        // Timestamps are seconds since the epoch as int, raised by one per entry so that each row
        // gets a distinct, ordered time. Example: with desc false, list [A,B,C] and now 1000 gives
        // A=1000, B=1001, C=1002, so dbGetRelatedGroups returns C,B,A. With desc true the list
        // becomes [C,B,A] first and reads back as A,B,C, i.e. the original order.
        int updateTime = (int) (System.currentTimeMillis() / 1000);
        for (RelatedGroupDB r : pRelatedGroupDBs)
        {
            r.setUpdateTime(updateTime);
            updateTime++;
        }
        Log.d(TAG, "dbDeleteAndInsertRelatedGroup " + desc + " " + Arrays.toString(pRelatedGroupDBs.toArray()));
        DbUtils dbUtil = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        // The times must be set before this call, because the descending _update_time sort in
        // dbGetRelatedGroups is the only ordering of the stored list.
        dbUtil.deleteAndInsert(RelatedGroupDB.class, pRelatedGroupDBs);
    }
    
    /**
     * 插入相关讨论组
     *
     * @param pRelatedGroupDB 相关讨论组
     */
    @Override
    public synchronized void dbInsertRelatedGroup(RelatedGroupDB pRelatedGroupDB) throws DbException
    {
        DbUtils dbUtil = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        // The row is stamped with the current second, so it sorts ahead of rows stamped in earlier
        // seconds when read newest-first.
        pRelatedGroupDB.setUpdateTime((int) (System.currentTimeMillis() / 1000));
        dbUtil.saveOrUpdate(pRelatedGroupDB);
    }
    /**
     * 获取相关讨论组列表(db)
     * @param pStart 起始位置
     * @param pSize 拉取数量
     * @return 相关讨论组列表
     * @throws DbException
     */
    @Override
    public List<RelatedGroup> dbGetAidRelatedGroups(int pStart, int pSize) throws DbException
    {
        Selector sel;
        sel = Selector.from(AidGroupDB.class);
        sel.offset(pStart); // 设置偏移量
        sel.limit(pSize); // 设置最大查询数量
        // Aid groups are also read newest-first by _update_time, and the result is converted into
        // the same RelatedGroup type as related groups.
        sel.orderBy("_update_time", true);
        DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        List<AidGroupDB> all = dbUtils.findAll(sel);

        List<RelatedGroup> relatedGroups = new ArrayList<>();
        if (all != null && all.size() > 0)
        {
            for (AidGroupDB aidGroupDB : all)
            {
                relatedGroups.add(RelatedGroup.getRelatedGroup(aidGroupDB));
            }
        }
        return relatedGroups;
    }

    /**
     * 获取助手讨论组录
     * @param pMessageId 讨论组录的消息id
     * @throws DbException
     */
    @Override
    public RelatedGroup dbGetAidRelatedGroup(long pMessageId) throws DbException
    {
        Selector selector = Selector.from(AidGroupDB.class);
        selector.where("_message_id", " = ", pMessageId);
        DbUtils dbUtils = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());

        // Unlike dbGetRelatedGroup, a missing row is not reported as null: when no aid group has
        // this message id, a DbException is thrown.
        List<AidGroupDB> all = dbUtils.findAll(selector);
        if (all != null && all.size() > 0)
        {
            return RelatedGroup.getRelatedGroup(all.get(0));
        }
        throw new DbException();
    }

    /**
     * 插入助手讨论组
     *
     * @param pAidGroupDB 相关讨论组
     */
    @Override
    public synchronized void dbInsertAidRelatedGroup(AidGroupDB pAidGroupDB) throws DbException
    {
        DbUtils dbUtil = ContactDbUtil.createDbUtil(IMSDKGlobalVariable.getContext());
        // Stamped with the current second before saveOrUpdate, so a re-inserted aid group moves to
        // the front of dbGetAidRelatedGroups.
        pAidGroupDB.setUpdateTime((int) (System.currentTimeMillis() / 1000));
        dbUtil.saveOrUpdate(pAidGroupDB);
    }


    //endregion
}
