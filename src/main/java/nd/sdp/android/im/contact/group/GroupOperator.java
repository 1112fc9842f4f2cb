/*
 * Declares the group operations the contact layer calls: calls that report failure through
 * ResourceException (create, fetch, modify, dissolve, membership, admins, invitations, notices,
 * search), local reads and writes named with a db prefix, some of which throw DbException, and
 * Observable variants for fetching a group and its detail. Groups are addressed by a long gid, and
 * members and users by a string uri. Related-group methods cover both RelatedGroupDB and
 * AidGroupDB rows; RelatedGroupListChangedListener reads a related group first and then inserts,
 * using the earlier result to pick an add or a change callback.
 */
package nd.sdp.android.im.contact.group;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.local_model.AidGroupDB;
import nd.sdp.android.im.contact.group.local_model.RelatedGroup;
import nd.sdp.android.im.contact.group.local_model.RelatedGroupDB;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;

import rx.Observable;

public interface GroupOperator {

    // 1, 创建群组
    GroupDetail createGroup(String groupName, final String description, GroupJoinRequestPolicy joinRequestPolicy,
                            final int maxMembers) throws ResourceException;

    // 2, 获取我创建、管理、参与的群组
    List<Group> netGetGroupList(int offset, int limit) throws ResourceException;

    // 获取群公告列表
    ResultGetGroupNoticeList getGroupNoticeList(long id, int offset, int limit);

    // 获取群组详情
    Map<String, Object> getGroupDetail(long gid) throws ResourceException;

    // 修改群组详情
    Map<String, Object> modifyGroupDetail(long gid, Map<String, Object> map) throws ResourceException;

    /**
     * Updates a member's properties from a name-to-value map and reports the outcome as a boolean;
     * a failed call surfaces as ResourceException.
     */
    boolean modGroupMemberInfo(long gid, String uri, Map<String, Object> propertyMap) throws ResourceException;

    // 删除群组
    void dissolveGroup(long gid) throws ResourceException;

    boolean transferGroup(long gid, String transferToUri) throws ResourceException;

    /**
     * Varargs, so one call can take several admin uris; cancelGroupAdmin below takes exactly one.
     */
    boolean addGroupAdmin(long gid, String... adminUri) throws ResourceException;

    boolean cancelGroupAdmin(long gid, final String adminUri) throws ResourceException;

    /**
     * Also varargs: several uris can be invited in one call, and the outcome comes back as a
     * ResultGroupInvite.
     */
    ResultGroupInvite inviteGroup(long gid, String... uris) throws ResourceException;

    ResultUserReq userJoinGroupReq(long gid, String note) throws ResourceException;

    void userConfirmGroupInvitees(final long gid, final UserConfirmGroupInviteesCont cont) throws ResourceException;

    void approveGroup(String uri, long gid, final PatchGroupApproveCont cont) throws ResourceException;

    boolean removeGroupMember(long gid, String uri) throws ResourceException;

    void userQuitGroup(long gid, String quitMessage) throws ResourceException;

    /**
     * Unlike the neighbouring member calls, this one declares no checked exception.
     */
    Map<String, Object> getGroupMemberDetail(long gid, String memberUri);

    // 群头像的上传会话
    GroupSession getGroupAvatarSession(long gid) throws ResourceException;

    // 获取用户对群当前设置（开启，关闭消息通知）
    GroupUserConf getGroupUserConf(String uri);

    // 设置用户对群当前设置（开启，关闭消息通知）
    void putGroupUserConf(final String uri, GroupUserConf groupUserConf) throws ResourceException;

    ResultGetGroupMemberList getGroupMemberList(long id, int offset, int limit) throws ResourceException;

    // 数据库分页查群成员，或者查全部
    List<GroupMember> getGroupMemberListDb(long gid, int limit, int size);

    GroupNotice postGroupNotice(long gid, PostGroupNotice PostGroupNotice) throws ResourceException;

    // 群公告
    void modifyGroupNotice(long gid, long noticeId, PostGroupNotice PostGroupNotice) throws ResourceException;

    GroupNotice deleteGroupNotice(long gid, long noticeId, PostGroupNotice PostGroupNotice) throws ResourceException;

    /**
     * Paged by page number and page size rather than offset and limit, and declares no checked
     * exception.
     */
    List<GroupRequest> getGroupJoinRequestListByPage(long gid, int page, int pageSize);

    // 按关键字检索群组
    List<Group> searchGroupByKeyword(String keyword, int offset, int limit) throws ResourceException;

    // 9, 搜索群组
    Group searchGroup(long gid) throws ResourceException;

    // 5, 从数据库获取群组列表
    List<Group> dbGetGroupList(int offset, int limit);

    // 6, 从数据库搜索群组
    List<Group> dbSearchGroup(GroupTag groupTag, String keyword, int offset, int limit) throws DbException;

    /**
     * Returns a boolean and declares no checked exception, whereas putGroupUserConf and
     * modifyGroupDetail declare ResourceException.
     */
    boolean netModGroupMessageConfig(long groupId, String userId, GroupMessageConfig msgConfig);

    Group getListenGroupByConversationID(String conversationID) throws ResourceException;


    //region add 群组操作本地化 start

    Group dbGetGroupListByGid(long gid);

    /**
     * Overloaded: this form looks a group up by its long gid. The listener uses it to copy the
     * group name, tag, conversation id and sequencers into aid records.
     */
    Group dbGetGroup(long gid);

    /**
     * Same lookup, keyed by a conversation id string instead of the gid.
     */
    Group dbGetGroup(String convId);

    void dbSaveGroup(Group group);

    void dbModGroupName(Group group);

    void dbModGroupRole(long gid, GroupMemberRole role);

    void dbModGroupMessageConf(long gid, GroupMessageConfig conf);

    void dbSaveGroupMemberList(long gid, List<GroupMember> list);

    void dbSaveOrUpdateGroupMember(GroupMember member);

    void dbModGroupMember(GroupMember member);

    void dbDeleteGroupMember(long gid, String uri);

    GroupMember dbGetGroupMemberByUri(long gid, String uri);

    void dbDeleteGroup(long gid);

    void dbDeleteGroupMemberList(long gid, List<Long> uids);

    // 相关群组操作
    List<RelatedGroupDB> getRelatedGroups(int offset, int limit) throws ResourceException;

    void dbDeleteAndInsertRelatedGroup(List<RelatedGroupDB> clearAll, boolean prepend) throws DbException;

    List<RelatedGroup> dbGetAidRelatedGroups(int offset, int limit) throws DbException;

    List<RelatedGroup> dbGetRelatedGroups(int offset, int limit) throws DbException;

    RelatedGroup dbGetAidRelatedGroup(long groupId) throws DbException;

    /**
     * The listener calls this before each related-group and aid-group write and treats a non-null
     * result as an existing row, which selects the change callback over the add callback.
     */
    RelatedGroup dbGetRelatedGroup(long groupId) throws DbException;

    void dbDeleteRelatedGroup(long groupId) throws DbException;

    void deleteRelatedGroup(long groupId) throws ResourceException;

    Group getGroupFromNet(long groupId);

    /**
     * Rx counterpart of getGroupFromNet, returning the group as an Observable instead of directly.
     */
    Observable<Group> getGroupObservableFromNet(long groupId);

    Observable<Map<String, Object>> getGroupDetailObservable(long gid);

    ResultSearchGroupList userSearchGroup(int searchType, String keyword, int offset, int limit); //用户根据关键字搜索群组

    //endregion
    void dbInsertRelatedGroup(RelatedGroupDB DB) throws DbException;

    /**
     * Used by the listener for join requests and refused invitations that concern other users; it
     * is called whether or not the related-group lookup found a row.
     */
    void dbInsertAidRelatedGroup(AidGroupDB DB) throws DbException;
}
