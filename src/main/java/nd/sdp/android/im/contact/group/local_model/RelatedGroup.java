/*
 * In-memory form of a group event that concerns the user, built from a group notice JSON, from
 * either database row type, or from a Parcel. The field-by-field factory is the common path: the
 * JSON and row factories call it and then, for rows, fill messageId and note, which it leaves
 * unset. Enum fields hold typed values here and are turned back into ints by RelatedGroupDB and by
 * writeToParcel. Only status and flag can be changed after creation, through their setters, for
 * example to mark an event as handled.
 */
package nd.sdp.android.im.contact.group.local_model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;

/**
 * 与我相关的一个群事件：群资料、操作者、事件类型与处理状态
 */
public class RelatedGroup implements Parcelable {
    /**
     * Package-private so the row classes in this package can read and copy them directly.
     */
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

    /**
     * messageId stays 0 and note null here; callers that have them set them afterwards.
     */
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
        // The notice must contain an info object, as optJSONObject yields null otherwise; missing
        // keys inside info become 0 or empty strings through the opt calls.
        JSONObject info = object.optJSONObject("info");
        return getRelatedGroup(object.optString("uri"), GroupTag.getByValue(info.optInt("tag")), flag, status,
                info.optLong("gid"), info.optString("convid"), info.optString("gname"),
                info.optString("full_sequencer"), info.optString("simple_sequencer"));
    }

    public static RelatedGroup getRelatedGroup(RelatedGroupDB db) {
        // Rebuilds the enums from stored ints; for example, a stored tag goes back through
        // GroupTag.getByValue, the inverse of the getValue used when saving.
        RelatedGroup group = getRelatedGroup(db.operator, GroupTag.getByValue(db.tag),
                RelatedGroupFlag.getByValue(db.flag), RelatedGroupStatus.getByValue(db.status), db.groupId,
                db.conversationId, db.groupName, db.fullSequencer, db.simpleSequencer);
        group.messageId = db.messageId;
        group.note = db.note;
        return group;
    }

    /**
     * Same mapping as for RelatedGroupDB; the two row types differ only in which column is the
     * key.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CREATOR exactly; a null enum is written as -1.
        dest.writeLong(messageId);
        dest.writeLong(groupId);
        dest.writeString(operator);
        dest.writeInt(relatedGroupStatus == null ? -1 : relatedGroupStatus.getValue());
        dest.writeInt(relatedGroupFlag == null ? -1 : relatedGroupFlag.getValue());
        dest.writeInt(tag == null ? -1 : tag.getValue());
        dest.writeString(conversationId);
        dest.writeString(groupName);
        dest.writeString(fullSequencer);
        dest.writeString(simpleSequencer);
        dest.writeString(note);
    }

    /**
     * Recreates the object in the same field order writeToParcel used, starting from an empty
     * instance.
     */
    public static final Parcelable.Creator<RelatedGroup> CREATOR = new Parcelable.Creator<RelatedGroup>() {
        @Override
        public RelatedGroup createFromParcel(Parcel source) {
            RelatedGroup group = new RelatedGroup();
            group.messageId = source.readLong();
            group.groupId = source.readLong();
            group.operator = source.readString();
            // Status and flag pass -1 straight to getByValue, while tag checks for a negative
            // value and restores null itself.
            group.relatedGroupStatus = RelatedGroupStatus.getByValue(source.readInt());
            group.relatedGroupFlag = RelatedGroupFlag.getByValue(source.readInt());
            int tag = source.readInt();
            group.tag = tag < 0 ? null : GroupTag.getByValue(tag);
            group.conversationId = source.readString();
            group.groupName = source.readString();
            group.fullSequencer = source.readString();
            group.simpleSequencer = source.readString();
            group.note = source.readString();
            return group;
        }

        @Override
        public RelatedGroup[] newArray(int size) {
            return new RelatedGroup[size];
        }
    };
}
