/*
 * Database row for a group assistant event, keyed by the notice's message id, so each notice gets
 * its own row even for the same group. The factory turns the status, flag and tag enums into their
 * int values for storage; RelatedGroup reads them back with the matching getByValue calls.
 */
package nd.sdp.android.im.contact.group.local_model;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupFlag;
import nd.sdp.android.im.sdk.group.enumConst.RelatedGroupStatus;

/**
 * 群助手中的群事件(加群申请、邀请结果)，每条通知一条
 */
@Table(name = "aid_group")
public class AidGroupDB {
    /**
     * Supplied by the caller from the message, so the database must not generate it.
     */
    @Id(column = "_message_id")
    @NoAutoIncrement
    long messageId;

    @Column(column = "_group_id")
    long groupId;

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

    /**
     * All three enums must be non-null, since each is turned into an int here; updateTime is left
     * at 0 until setUpdateTime is called.
     */
    public static AidGroupDB getAidGroupDB(long messageId, long groupId, String operator, RelatedGroupStatus status,
                                           RelatedGroupFlag flag, GroupTag tag, String conversationId,
                                           String groupName, String fullSequencer, String simpleSequencer,
                                           String note) {
        AidGroupDB db = new AidGroupDB();
        db.messageId = messageId;
        db.groupId = groupId;
        db.operator = operator;
        db.status = status.getValue();
        db.flag = flag.getValue();
        db.tag = tag.getValue();
        db.conversationId = conversationId;
        db.groupName = groupName;
        db.fullSequencer = fullSequencer;
        db.simpleSequencer = simpleSequencer;
        db.note = note;
        return db;
    }
}
