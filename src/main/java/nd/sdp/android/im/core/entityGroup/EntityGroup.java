/*
 * Holds the entity group a conversation belongs to. Jackson fills it from the JSON keys convid,
 * gid and type, ignoring any other keys, and the ORM stores it in the entity_group table keyed by
 * conversation id.
 */
package nd.sdp.android.im.core.entityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 会话所属的实体组：组id、会话id、类型("P2P"/"GRP")
 */
@Table(name = "entity_group")
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityGroup {
    /**
     * Primary key with autoincrement turned off, so the row is identified by the conversation id
     * exactly as the server sends it.
     */
    @Id(column = "conversationId")
    @NoAutoIncrement
    @JsonProperty("convid")
    private String conversationId;

    @Column(column = "groupId")
    @JsonProperty("gid")
    private String groupId;

    @Column(column = "entityGroupType")
    @JsonProperty("type")
    private String entityGroupType;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEntityGroupType(String entityGroupType) {
        this.entityGroupType = entityGroupType;
    }
}
