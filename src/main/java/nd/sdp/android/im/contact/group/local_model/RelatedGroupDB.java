/*
 * Database row for a group event keyed by group id, so the table holds at most one event per
 * group. It is built either from a RelatedGroup, copying every field and turning enums into ints,
 * or from a server SRelatedGroup, which has no message id or note.
 */
package nd.sdp.android.im.contact.group.local_model;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.contact.group.server_model.SRelatedGroup;

/**
 * 与我相关的群事件，每个群一条
 */
@Table(name = "related_group")
public class RelatedGroupDB {
    /**
     * Primary key is the group id supplied by the caller, hence no auto increment.
     */
    @Id(column = "_group_id")
    @NoAutoIncrement
    long groupId;

    @Column(column = "_message_id")
    long messageId;

    @Column(column = "_operator")
    String operator;

    @Column(column = "_status")
    int status;

    @Column(column = "_flag")
    int flag;

    @Column(column = "_tag")
    int tag;

    @Column(column = "_convid")
    String conversationId;

    @Column(column = "_group_name")
    String groupName;

    @Column(column = "_full_sequencer")
    String fullSequencer;

    @Column(column = "_simple_sequencer")
    String simpleSequencer;

    @Column(column = "_note")
    String note;

    @Column(column = "_update_time")
    int updateTime;

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public static RelatedGroupDB getRelatedGroupDB(RelatedGroup group) {
        RelatedGroupDB db = new RelatedGroupDB();
        db.groupId = group.groupId;
        db.messageId = group.messageId;
        db.operator = group.operator;
        // All three enums must be set on the RelatedGroup, as getValue is called on each.
        db.status = group.relatedGroupStatus.getValue();
        db.flag = group.relatedGroupFlag.getValue();
        db.tag = group.tag.getValue();
        db.conversationId = group.conversationId;
        db.groupName = group.groupName;
        db.fullSequencer = group.fullSequencer;
        db.simpleSequencer = group.simpleSequencer;
        db.note = group.note;
        return db;
    }

    public static RelatedGroupDB getRelatedGroupDB(SRelatedGroup group) {
        // messageId stays 0 and note null, because SRelatedGroup carries neither.
        RelatedGroupDB db = new RelatedGroupDB();
        db.groupId = group.getGid();
        db.operator = group.getOperator();
        db.status = group.getStatus();
        db.flag = group.getFlag();
        db.tag = group.getTag();
        db.conversationId = group.getConvid();
        db.groupName = group.getGname();
        db.fullSequencer = group.getFullSequencer();
        db.simpleSequencer = group.getSimpleSequencer();
        return db;
    }
}
