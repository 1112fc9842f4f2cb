/*
 * Describes one group as seen by the current user and acts on it through the server. Fields come
 * from server JSON, from the group_info table through the ORM annotations, or from a Parcel; grade
 * and messageConfig are ignored by JSON, so only local code, the database or a Parcel sets them.
 * Every action method first gets a GroupOperator for the global context and current uri, calls the
 * server, and in some cases then updates the local tables.
 */
package nd.sdp.android.im.sdk.group;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import nd.sdp.android.im.contact.group.GroupFactory;
import nd.sdp.android.im.contact.group.GroupNotice;
import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.GroupOperator;
import nd.sdp.android.im.contact.group.PatchGroupApproveCont;
import nd.sdp.android.im.contact.group.PostGroupNotice;
import nd.sdp.android.im.contact.group.ResultGetGroupNoticeList;
import nd.sdp.android.im.contact.group.ResultGroupInvite;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.group.enumConst.GroupMessageConfig;

/**
 * 群或讨论组：资料、我在群中的角色与消息设置，以及群成员、管理员、公告的操作
 */
@Table(name = "group_info")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Parcelable {
    /**
     * Members asked for per request in getMembersAll; a shorter page ends the loop.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Primary key of group_info, marked NoAutoIncrement so the server's gid is stored as it is.
     */
    @Id(column = "_gid")
    @NoAutoIncrement
    @JsonProperty("gid")
    long gid;

    @Column(column = "_convid")
    @JsonProperty("convid")
    String convid;

    @Column(column = "_groupName")
    @JsonProperty("gname")
    String groupName;

    @Column(column = "_tag")
    @JsonProperty("tag")
    int tag;

    @Column(column = "_gno")
    @JsonProperty("gno")
    String gno;

    @Column(column = "_introduction")
    @JsonProperty("introduction")
    String introduction;

    @Column(column = "_creator")
    @JsonProperty("owner_uri")
    String creatorId;

    @Column(column = "_ctime")
    @JsonProperty("ctime")
    long ctime;

    @Column(column = "_fullSequencer")
    @JsonProperty("full_sequencer")
    String fullSequencer;

    @Column(column = "_sequencer")
    @JsonProperty("simple_sequencer")
    String sequencer;

    /**
     * 当前用户在群中的角色值
     */
    @Column(column = "_grade")
    @JsonIgnore
    public int grade;

    /**
     * Local message setting, read through getMessageConfig and set through setGroupMessageConfig;
     * JSON never fills it.
     */
    @Column(column = "_messageConfig")
    @JsonIgnore
    int messageConfig;

    /**
     * 当前用户
     */
    @Transient
    @JsonIgnore
    public String uri;

    public Group() {
    }

    /**
     * A group known only by its id and name, e.g. a search hit
     */
    public Group(long gid, String groupName) {
        // Other fields keep their defaults, so convid is null and grade is 0.
        this.gid = gid;
        this.groupName = groupName;
    }

    public long getGid() {
        return gid;
    }

    public String getConvid() {
        return convid;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getTag() {
        return tag;
    }

    public String getFullSequencer() {
        return fullSequencer;
    }

    public String getSequencer() {
        return sequencer;
    }

    public GroupMemberRole getRole() {
        return GroupMemberRole.getGroupMemberRoleByValue(grade);
    }

    public GroupMessageConfig getMessageConfig() {
        return GroupMessageConfig.getGroupMessageConfigByValue(messageConfig);
    }

    public void setGroupMessageConfig(int messageConfig) {
        this.messageConfig = messageConfig;
    }

    /**
     * Looked up on every call rather than held, so each action uses the user IMSDKGlobalVariable
     * reports as current at that moment.
     */
    private GroupOperator getOperator() {
        return GroupFactory.getGroupOperator(IMSDKGlobalVariable.getContext(), IMSDKGlobalVariable.getCurrentUri());
    }

    /**
     * 从服务器取全部成员，并更新本地成员表
     */
    public List<GroupMember> getMembersAll() throws ResourceException {
        GroupOperator operator = getOperator();
        List<GroupMember> members = new ArrayList<GroupMember>();
        List<GroupMember> page;
        // Paging uses the count gathered so far as the offset, e.g. 230 members take requests at
        // offsets 0, 100 and 200 and stop when the third returns 30; exactly 200 members need a
        // third request that returns an empty page.
        do {
            page = operator.getGroupMemberList(gid, members.size(), PAGE_SIZE).getList();
            if (page == null) {
                break;
            }
            for (GroupMember member : page) {
                // Each member is stamped with this group's id before saving, so the stored rows
                // belong to this group.
                member.gid = gid;
            }
            members.addAll(page);
        } while (page.size() >= PAGE_SIZE);
        // Reached after all pages or a null page, saving whatever was gathered; a
        // ResourceException from any page skips the save.
        operator.dbSaveGroupMemberList(gid, members);
        return members;
    }

    /**
     * 本地保存的成员
     */
    public GroupMember getGroupMemberByUid(String uri) {
        // Reads only the local member table, so it sees what the last save stored.
        return getOperator().dbGetGroupMemberByUri(gid, uri);
    }

    public ResultGroupInvite inviteMembers(String... uris) throws ResourceException {
        return getOperator().inviteGroup(gid, uris);
    }

    public boolean removeMember(String uri) throws ResourceException {
        GroupOperator operator = getOperator();
        boolean result = operator.removeGroupMember(gid, uri);
        // The local row is deleted whatever the server's boolean result; if the server call
        // throws, the local row stays.
        operator.dbDeleteGroupMember(gid, uri);
        return result;
    }

    public boolean addAdmins(String... uris) throws ResourceException {
        return getOperator().addGroupAdmin(gid, uris);
    }

    public boolean removeAdmin(String uri) throws ResourceException {
        return getOperator().cancelGroupAdmin(gid, uri);
    }

    public boolean transferGroupOwner(String uri) throws ResourceException {
        GroupOperator operator = getOperator();
        boolean result = operator.transferGroup(gid, uri);
        // The local role changes only when the server reports success.
        if (result) {
            operator.dbModGroupRole(gid, GroupMemberRole.GroupMemberRoleAdmin);
        }
        return result;
    }

    /**
     * 同意或拒绝用户的加群申请
     */
    public boolean approveMember(String uri, boolean agree) throws ResourceException {
        PatchGroupApproveCont cont = new PatchGroupApproveCont();
        cont.setAgree(agree ? 1 : 0);
        // The result of approveGroup is not read, so true means only that no exception was thrown;
        // agree is sent as 1 or 0.
        getOperator().approveGroup(uri, gid, cont);
        return true;
    }

    public Map<String, Object> modifyGroupDetail(Map<String, Object> data) throws ResourceException {
        return getOperator().modifyGroupDetail(gid, data);
    }

    public GroupNotice postNotice(String content) throws ResourceException {
        return getOperator().postGroupNotice(gid, new PostGroupNotice(content));
    }

    public GroupNotice deleteNotice(long noticeId, String content) throws ResourceException {
        return getOperator().deleteGroupNotice(gid, noticeId, new PostGroupNotice(content));
    }

    public ResultGetGroupNoticeList getNoticebyPage(int offset, int limit) {
        return getOperator().getGroupNoticeList(gid, offset, limit);
    }

    /**
     * 群资料(服务器上的全部字段): gname, gno, owner_uri, introduction, request_policy ...
     */
    public Map<String, Object> getGroupExtInfo() throws ResourceException {
        return getOperator().getGroupDetail(gid);
    }

    /**
     * 上传群头像到头像所在的地址(GroupFactory.getGroupAvatarPath); the listener gets the end of the
     * upload.
     */
    public void setGroupAvatar(String filePath, Context context, IDataProcessListener listener) throws DaoException {
        GroupSession session;
        try {
            session = getOperator().getGroupAvatarSession(gid);
        } catch (ResourceException e) {
            // Wrapped so the method's only checked exception is DaoException.
            throw new DaoException(e);
        }
        String path = GroupFactory.getGroupAvatarPath(String.valueOf(gid));
        // The path is split at its last slash into directory and file name, e.g. a/b/42 gives a/b
        // and 42; a path without a slash makes substring throw.
        int slash = path.lastIndexOf('/');
        // scope 1: public, as everyone reads a group's avatar by its path
        Dentry dentry = new Dentry.DentryBuilder().setPath(path.substring(0, slash)).setName(path.substring(slash + 1))
                .setScope(1).build();
        // The session string must be in UUID form, since UUID.fromString throws otherwise.
        dentry.upload(filePath, null, context, UUID.fromString(session.getSession()), listener);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Writes the fields in a fixed order that createFromParcel reads back one for one, so a field
     * added here must be added there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gid);
        dest.writeString(convid);
        dest.writeString(groupName);
        dest.writeInt(tag);
        dest.writeString(gno);
        dest.writeString(introduction);
        dest.writeString(creatorId);
        dest.writeLong(ctime);
        dest.writeString(fullSequencer);
        dest.writeString(sequencer);
        dest.writeInt(grade);
        dest.writeInt(messageConfig);
        dest.writeString(uri);
    }

    /**
     * Rebuilds a Group by reading the same thirteen values in the order writeToParcel wrote them;
     * uri, though neither stored nor serialized, survives the trip.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            Group group = new Group();
            group.gid = source.readLong();
            group.convid = source.readString();
            group.groupName = source.readString();
            group.tag = source.readInt();
            group.gno = source.readString();
            group.introduction = source.readString();
            group.creatorId = source.readString();
            group.ctime = source.readLong();
            group.fullSequencer = source.readString();
            group.sequencer = source.readString();
            group.grade = source.readInt();
            group.messageConfig = source.readInt();
            group.uri = source.readString();
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
