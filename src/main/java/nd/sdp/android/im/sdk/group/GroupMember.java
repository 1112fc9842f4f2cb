/*
 * One member of a group, stored as a row of group_member and also read from server JSON. A static
 * refresh pages through the server's member list, stamps every member with the group id and saves
 * the whole list locally; getMemberExtInfo asks the server for one member's details.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupOperator;
import nd.sdp.android.im.contact.group.ResultGetGroupMemberList;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;

/**
 * 群成员：所在群、用户uri、角色、群昵称
 */
@Table(name = "group_member")
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupMember {
    private static final int PAGE_SIZE = 100;

    /**
     * Local row key, ignored by JSON so server data never sets it.
     */
    @Id(column = "_id")
    @JsonIgnore
    long id;

    /**
     * Public because callers stamp it after a fetch, as reflashGroupMember and Group.getMembersAll
     * do.
     */
    @Column(column = "_gid")
    @JsonProperty("gid")
    public long gid;

    @Column(column = "_uri")
    @JsonProperty("uri")
    String uri;

    @Column(column = "_grade")
    @JsonProperty("member_grade")
    int grade;

    @Column(column = "_note")
    @JsonProperty("note")
    String note;

    public long getGid() {
        return gid;
    }

    public String getUri() {
        return uri;
    }

    public String getNote() {
        return note;
    }

    public GroupMemberRole getRole() {
        return GroupMemberRole.getGroupMemberRoleByValue(grade);
    }

    /**
     * Stores the role's int value, the same value getRole maps back.
     */
    public void setRole(GroupMemberRole role) {
        grade = role.getIntValue();
    }

    /**
     * 成员在服务器上的资料: uri, note and the member's grade (role value), or null when it cannot
     * be read
     */
    public Map<String, Object> getMemberExtInfo() {
        return GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri())
                .getGroupMemberDetail(gid, uri);
    }

    /**
     * 从服务器取群的全部成员并存入本地，返回成员列表
     */
    public static List<GroupMember> reflashGroupMember(long gid, String uri) {
        // Uses the given uri's operator, not the current user's as getMemberExtInfo does.
        GroupOperator operator = GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), uri);
        List<GroupMember> members = new ArrayList<GroupMember>();
        try {
            ResultGetGroupMemberList result;
            do {
                // Same paging as Group.getMembersAll: the offset is the count so far, and a page
                // shorter than 100 ends the loop.
                result = operator.getGroupMemberList(gid, members.size(), PAGE_SIZE);
                if (result == null || result.getList() == null) {
                    break;
                }
                for (GroupMember member : result.getList()) {
                    member.gid = gid;
                }
                members.addAll(result.getList());
            } while (result.getList().size() >= PAGE_SIZE);
        } catch (ResourceException e) {
            e.printStackTrace();
            // A failed page discards the pages already read and saves nothing.
            return null;
        }
        // A null result or list ends paging early, and the members gathered so far are still
        // saved.
        operator.dbSaveGroupMemberList(gid, members);
        return members;
    }
}
