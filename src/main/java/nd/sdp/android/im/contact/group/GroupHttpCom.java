/*
 * Sends the group service's REST calls: each method fills a path template from RequestConst with
 * ids, wraps it in a ClientResource carrying the contact headers, and decodes the reply into a
 * model class or a raw map. Placeholders such as _gid_, _uri_ and ${uri} are filled by plain
 * string replacement, so they must appear in the template exactly as written here. The single
 * shared instance holds no fields, and each call builds a fresh resource. Methods that catch
 * ResourceException log the method name with the message and return null or false; the rest pass
 * the exception on.
 */
package nd.sdp.android.im.contact.group;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import nd.sdp.android.im.contact.group.http_post_param.CreateGroupCont;
import nd.sdp.android.im.contact.group.server_model.SRelatedGroupList;
import nd.sdp.android.im.contact.tool.ClientResourceTool;
import nd.sdp.android.im.contact.tool.RequestConst;
import nd.sdp.android.im.core.IMSDKConst;
import nd.sdp.android.im.core.utils.IMErrorLogger;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinRequestPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig;

/**
 * 群服务；不声明异常的方法在请求失败时返回null或false
 */
public final class GroupHttpCom {
    /**
     * Has no fields, so the one instance can serve every caller.
     */
    private static final GroupHttpCom INSTANCE = new GroupHttpCom();

    private GroupHttpCom() {
    }

    public static GroupHttpCom getInstance() {
        return INSTANCE;
    }

    /**
     * Every request goes through here, so each gets the group base URL and the headers added by
     * ClientResourceTool; no resource is reused between calls.
     */
    private static ClientResource resource(String path) {
        ClientResource cr = new ClientResource(GroupFactory.BASE_URL + path);
        ClientResourceTool.addContactHeader(cr);
        return cr;
    }

    private static String group(String path, long gid) {
        // Replaces every _gid_ in the template, not only the first. Example: a path like
        // /groups/_gid_/members with gid 42 becomes /groups/42/members.
        return path.replace("_gid_", String.valueOf(gid));
    }

    /**
     * Builds a one-key JSON body, such as owner_uri mapped to the new owner for a transfer.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    /**
     * Sends a PATCH; callers that do not need the reply pass String.class as the type.
     */
    private static <T> T patch(String path, Object body, Class<T> type) throws ResourceException {
        return resource(path).patch(body, type);
    }

    private static void logFail(String method, ResourceException e) {
        IMErrorLogger.log(IMSDKConst.LOG_TAG, method + " fail:" + e.getMessage());
    }

    public GroupDetail createGroup(String name, String introduction, GroupJoinRequestPolicy policy, int tag)
            throws ResourceException {
        // Copies the four settings into a CreateGroupCont body; policy must be non-null because
        // its value is read here.
        CreateGroupCont cont = new CreateGroupCont();
        cont.setGroupName(name);
        cont.setIntroduction(introduction);
        cont.setRequestPolicy(policy.getValue());
        cont.setTag(tag);
        return resource(RequestConst.CREATE_GROUP).post(cont, GroupDetail.class);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getGroupDetail(long gid) throws ResourceException {
        // The reply is decoded as an untyped map read by key; the unchecked warning comes from
        // using the raw Map.class.
        return resource(group(RequestConst.GET_GROUP_DETAIL, gid)).get(Map.class);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> patchGroupInfo(long gid, Map<String, Object> params) throws ResourceException {
        // params goes out as the PATCH body as given, and the reply comes back as a map.
        return patch(group(RequestConst.PATCH_GROUP_DETAIL, gid), params, Map.class);
    }

    public void dissolveGroup(long gid) throws ResourceException {
        resource(group(RequestConst.DELETE_GROUP, gid)).delete();
    }

    public ResultSearchGroupList searchGroup(long groupNumber) throws ResourceException {
        // The group number fills _groupNumber_ in the template.
        return resource(RequestConst.GET_GROUP_BY_GROUP_NUMBER.replace("_groupNumber_", String.valueOf(groupNumber)))
                .get(ResultSearchGroupList.class);
    }

    public ResultSearchGroupList searchGroupByKeyword(String keyword, int offset, int limit) throws ResourceException {
        // Uri.encode keeps spaces and symbols inside the query value, so a keyword such as a b is
        // sent as a%20b; offset and limit page the results.
        return resource("/api/groups?keyword=" + android.net.Uri.encode(keyword) + "&$offset=" + offset
                + "&$limit=" + limit).get(ResultSearchGroupList.class);
    }

    /**
     * The same search narrowed by cateId, but a failure is logged and gives null instead of
     * throwing.
     */
    public ResultSearchGroupList userSearchGroup(int cateId, String keyword, int offset, int limit) {
        try {
            return resource("/api/groups?cateid=" + cateId + "&keyword=" + android.net.Uri.encode(keyword)
                    + "&$offset=" + offset + "&$limit=" + limit).get(ResultSearchGroupList.class);
        } catch (ResourceException e) {
            logFail("userSearchGroup", e);
            return null;
        }
    }

    public void addGroupAdmin(long gid, String... uris) throws ResourceException {
        // The varargs uris become a JSON list under admins; the reply is read as a String and
        // dropped.
        resource(group(RequestConst.POST_GROUP_ADMIN, gid)).post(map("admins", Arrays.asList(uris)), String.class);
    }

    public void cancelGroupAdmin(long gid, String uri) throws ResourceException {
        // _uid_ is filled with the user's uri after _gid_ is filled.
        resource(group(RequestConst.DELETE_GROUP_ADMIN, gid).replace("_uid_", uri)).delete();
    }

    public void transferGroup(long gid, String uri) throws ResourceException {
        patch(group(RequestConst.PATCH_GROUP_OWNER, gid), map("owner_uri", uri), String.class);
    }

    public ResultGroupInvite inviteGroup(long gid, String... uris) throws ResourceException {
        // The uris are sent as a JSON list under invitees and the reply is decoded as a
        // ResultGroupInvite.
        return resource(group(RequestConst.POST_GROUP_INVITE, gid))
                .post(map("invitees", Arrays.asList(uris)), ResultGroupInvite.class);
    }

    public void userConfirmGroupInvitees(long gid, UserConfirmGroupInviteesCont cont) throws ResourceException {
        patch(group(RequestConst.PATCH_GROUP_INVITE, gid), cont, String.class);
    }

    public ResultUserReq userJoinGroupReq(long gid, String note) throws ResourceException {
        return resource(group(RequestConst.POST_GROUP_REQUEST, gid)).post(map("note", note), ResultUserReq.class);
    }

    public void approveGroup(String uri, long gid, PatchGroupApproveCont cont) throws ResourceException {
        // Fills _gid_ and then _uri_ before sending cont as the PATCH body.
        patch(group(RequestConst.PATCH_GROUP_REQUEST, gid).replace("_uri_", uri), cont, String.class);
    }

    public ResultGroupRequestList getGroupJoinRequestListByPage(long gid, int offset, int limit) {
        try {
            // Reads with the same template that userJoinGroupReq posts to, with paging appended as
            // a query.
            return resource(group(RequestConst.POST_GROUP_REQUEST, gid) + "?$offset=" + offset + "&$limit=" + limit)
                    .get(ResultGroupRequestList.class);
        } catch (ResourceException e) {
            logFail("getGroupJoinRequestListByPage", e);
            return null;
        }
    }

    public ResultGetGroupMemberList getGroupMemberList(long gid, int offset, int limit) throws ResourceException {
        // The paging query is appended after the gid is filled in.
        ResultGetGroupMemberList result = resource(group(RequestConst.GET_GROUP_MEMBER_LIST, gid) + "?$offset="
                + offset + "&$limit=" + limit).get(ResultGetGroupMemberList.class);
        // Member records are stamped with gid only when a list came back; a null result or list is
        // returned untouched.
        if (result != null && result.getList() != null) {
            result.setAllGid(gid);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getGroupMemberDetail(long gid, String uri) {
        try {
            return resource(group(RequestConst.GET_GROUP_MEMBER_INFO, gid).replace("_uri_", uri)).get(Map.class);
        } catch (ResourceException e) {
            logFail("getGroupMemberDetail", e);
            return null;
        }
    }

    public GroupSession getGroupAvatarSession(long gid) throws ResourceException {
        // A POST with no body, decoded as a GroupSession.
        return resource(group(RequestConst.POST_GROUP_AVATAR_SESSION, gid)).post(GroupSession.class);
    }

    public boolean modGroupMemberInfo(long gid, String uri, Map<String, Object> data) throws ResourceException {
        // Returns true whenever put does not throw; a failure surfaces as the exception, never as
        // false.
        resource(group(RequestConst.PUT_GROUP_MEMBER_INFO, gid).replace("_uid_", uri)).put(data, String.class);
        return true;
    }

    public void removeGroupMember(long gid, String uri) throws ResourceException {
        resource(group(RequestConst.DELETE_GROUP_MEMBER, gid).replace("_uri_", uri)).delete();
    }

    public void userQuitGroup(long gid, String uri) throws ResourceException {
        // Uses the same DELETE as removeGroupMember.
        removeGroupMember(gid, uri);
    }

    public ResultGetGroupNoticeList getGroupNoticeList(long gid, int offset, int limit) {
        try {
            return resource(group(RequestConst.GET_GROUP_NOTICES, gid) + "?$offset=" + offset + "&$limit=" + limit)
                    .get(ResultGetGroupNoticeList.class);
        } catch (ResourceException e) {
            logFail("getGroupNoticeList", e);
            return null;
        }
    }

    public GroupNotice postGroupNotice(long gid, PostGroupNotice notice) throws ResourceException {
        return resource(group(RequestConst.POST_GROUP_NOTICES, gid)).post(notice, GroupNotice.class);
    }

    public void modifyGroupNotice(long gid, long noticeId, PostGroupNotice notice) throws ResourceException {
        // Fills _gid_ and then _nid_ with the notice id.
        patch(group(RequestConst.MODIFY_GROUP_NOTICES, gid).replace("_nid_", String.valueOf(noticeId)), notice, String.class);
    }

    public GroupNotice deleteGroupNotice(long gid, long noticeId, PostGroupNotice notice) throws ResourceException {
        // Uses the same template as modifyGroupNotice, sent as DELETE, and decodes the reply as a
        // GroupNotice.
        return resource(group(RequestConst.MODIFY_GROUP_NOTICES, gid).replace("_nid_", String.valueOf(noticeId)))
                .delete(GroupNotice.class);
    }

    public GroupUserConf getGroupUserConf(String uri) {
        try {
            // The uri fills _uri_; a failure is logged and gives null.
            return resource(RequestConst.GET_ENTITY_CONFIG.replace("_uri_", uri)).get(GroupUserConf.class);
        } catch (ResourceException e) {
            logFail("getGroupUserConf", e);
            return null;
        }
    }

    public void putGroupUserConf(String uri, GroupUserConf conf) throws ResourceException {
        // conf goes out as the PATCH body to the entity config path for uri.
        patch(RequestConst.PATCH_ENTITY_CONFIG.replace("_uri_", uri), conf, String.class);
    }

    /**
     * 用户所在的一页群，含用户在群中的角色与消息设置
     */
    public ResultGetGroupList getGroupList(String uri, int offset, int limit) throws ResourceException {
        // Paging is part of the path template: _offset_ and _limit_ are replaced there, so offset
        // 0 and limit 50 put 0 and 50 where those placeholders stand.
        return resource(RequestConst.GET_ENTITY_GROUPS.replace("_uri_", uri).replace("_offset_", String.valueOf(offset))
                .replace("_limit_", String.valueOf(limit))).get(ResultGetGroupList.class);
    }

    /**
     * 用户所在的一个群；不在群中或失败时为null
     */
    public Group getGroup(String uri, long gid) {
        try {
            // _uri_ is replaced first, then group() fills _gid_.
            GroupNode node = resource(group(RequestConst.GET_ENTITY_GROUP.replace("_uri_", uri), gid)).get(GroupNode.class);
            // toGroup copies the user's role and message setting into the group; a null body gives
            // null.
            return node == null ? null : node.toGroup();
        } catch (ResourceException e) {
            logFail("getGroup", e);
            return null;
        }
    }

    public boolean netModGroupMessageConfig(long gid, String uri, GroupMessageConfig config) {
        try {
            // The setting is sent as its int value under message_config.
            patch(group(RequestConst.PATCH_ENTITY_GROUP_CONFIG.replace("_uri_", uri), gid),
                    map("message_config", config.getIntValue()), String.class);
            return true;
        } catch (ResourceException e) {
            logFail("netModGroupMessageConfig", e);
            return false;
        }
    }

    public SRelatedGroupList getSRelatedGroups(String uri, int offset, int limit) throws ResourceException {
        // This template uses ${uri}, ${offset} and ${limit} placeholders instead of the underscore
        // style used elsewhere.
        return resource(RequestConst.GET_ENTITY_RELATED_GROUPS.replace("${uri}", uri)
                .replace("${offset}", String.valueOf(offset)).replace("${limit}", String.valueOf(limit)))
                .get(SRelatedGroupList.class);
    }

    public void deleteRelatedGroup(String uri, long gid) throws ResourceException {
        // Fills ${uri} and ${gid} and sends DELETE with no reply body read.
        resource(RequestConst.DELETE_ENTITY_RELATED_GROUP.replace("${uri}", uri).replace("${gid}", String.valueOf(gid)))
                .delete();
    }
}
