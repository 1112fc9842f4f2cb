package nd.sdp.android.im.contact.group.local_model;

import org.json.JSONObject;

import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;

/**
 * 与我相关的一个群事件：群资料、操作者、事件类型与处理状态
 */
public class RelatedGroup {
    long messageId;
    long groupId;
    String operator;
    RelatedGroupStatus relatedGroupStatus;
    RelatedGroupFlag relatedGroupFlag;
    GroupTag tag;
    String conversationId;
    String groupName;
    String fullSequencer;
    String simpleSequencer;
    String note;

    public static RelatedGroup getRelatedGroup(String operator, GroupTag tag, RelatedGroupFlag flag,
                                               RelatedGroupStatus status, long groupId, String conversationId,
                                               String groupName, String fullSequencer, String simpleSequencer) {
        RelatedGroup group = new RelatedGroup();
        group.operator = operator;
        group.tag = tag;
        group.relatedGroupFlag = flag;
        group.relatedGroupStatus = status;
        group.groupId = groupId;
        group.conversationId = conversationId;
        group.groupName = groupName;
        group.fullSequencer = fullSequencer;
        group.simpleSequencer = simpleSequencer;
        return group;
    }

    /**
     * 由群通知生成：操作者在"uri"，群资料在"info"
     */
    public static RelatedGroup getRelatedGroup(JSONObject object, RelatedGroupFlag flag, RelatedGroupStatus status) {
        JSONObject info = object.optJSONObject("info");
        return getRelatedGroup(object.optString("uri"), GroupTag.getByValue(info.optInt("tag")), flag, status,
                info.optLong("gid"), info.optString("convid"), info.optString("gname"),
                info.optString("full_sequencer"), info.optString("simple_sequencer"));
    }

    public static RelatedGroup getRelatedGroup(RelatedGroupDB db) {
        RelatedGroup group = getRelatedGroup(db.operator, GroupTag.getByValue(db.tag),
                RelatedGroupFlag.getByValue(db.flag), RelatedGroupStatus.getByValue(db.status), db.groupId,
                db.conversationId, db.groupName, db.fullSequencer, db.simpleSequencer);
        group.note = db.note;
        return group;
    }

    public static RelatedGroup getRelatedGroup(AidGroupDB db) {
        RelatedGroup group = getRelatedGroup(db.operator, GroupTag.getByValue(db.tag),
                RelatedGroupFlag.getByValue(db.flag), RelatedGroupStatus.getByValue(db.status), db.groupId,
                db.conversationId, db.groupName, db.fullSequencer, db.simpleSequencer);
        group.messageId = db.messageId;
        group.note = db.note;
        return group;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getOperator() {
        return operator;
    }

    public RelatedGroupStatus getRelatedGroupStatus() {
        return relatedGroupStatus;
    }

    public void setRelatedGroupStatus(RelatedGroupStatus status) {
        relatedGroupStatus = status;
    }

    public RelatedGroupFlag getRelatedGroupFlag() {
        return relatedGroupFlag;
    }

    public void setRelatedGroupFlag(RelatedGroupFlag flag) {
        relatedGroupFlag = flag;
    }

    public GroupTag getTag() {
        return tag;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFullSequencer() {
        return fullSequencer;
    }

    public String getSimpleSequencer() {
        return simpleSequencer;
    }

    public String getNote() {
        return note;
    }
}
