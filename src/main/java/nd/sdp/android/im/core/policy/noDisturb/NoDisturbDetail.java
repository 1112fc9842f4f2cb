/*
 * One conversation's do-not-disturb record, used both as a row of the no_disturb table, keyed by
 * conversationId with no auto-increment, and as the server's JSON reply. The flag has no getter
 * and leaves only through getSimple, which copies id and flag into the lighter NoDisturbSimple
 * form.
 */
package nd.sdp.android.im.core.policy.noDisturb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 会话的免打扰设置
 */
@Table(name = "no_disturb")
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoDisturbDetail {
    @Id(column = "conversationId")
    @NoAutoIncrement
    @JsonProperty("convid")
    private String conversationId;

    /**
     * 1 means do not disturb, as in NoDisturbSimple.
     */
    @Column(column = "IsNoDisturb")
    @JsonProperty("no_disturb")
    private int isNoDisturb;

    @Column(column = "modifyTime")
    @JsonProperty("update_time")
    private long modifyTime;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setIsNoDisturb(int isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public NoDisturbSimple getSimple() {
        NoDisturbSimple simple = new NoDisturbSimple();
        simple.convid = conversationId;
        simple.no_disturb = isNoDisturb;
        return simple;
    }

    /**
     * Equality and hash rest on conversationId alone; equality needs a non-null id on this object,
     * and a null id hashes to 0.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NoDisturbDetail && conversationId != null
                && conversationId.equals(((NoDisturbDetail) o).conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }
}
