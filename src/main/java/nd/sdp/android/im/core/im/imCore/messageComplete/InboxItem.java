/*
 * ORM entity for the inbox table, with one row per inbox id. The id is the primary key with
 * autoincrement disabled, so callers must set it before saving; saving the same id again through
 * saveOrUpdate replaces the row.
 */
package nd.sdp.android.im.core.im.imCore.messageComplete;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 本地收到过的收件箱消息：收件箱id与消息时间(秒)
 */
@Table(name = "inbox")
public class InboxItem {
    @Id(column = "inbox_id")
    @NoAutoIncrement
    private long mInboxId;

    @Column(column = "msg_time")
    private long mMsgTime;

    public long getInboxId() {
        return mInboxId;
    }

    public void setInboxId(long inboxId) {
        mInboxId = inboxId;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }
}
