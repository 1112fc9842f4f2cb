/*
 * Serves both as the JSON form of a friend request and as a row of the friend_request table, keyed
 * by the other user's uri.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 好友请求：对方uri、附言、状态(-1未处理，0同意，1拒绝)、方向(1收到，2发出)、分组
 */
@Table(name = "friend_request")
@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendRequest {
    /**
     * The uri is the primary key and is not generated, so at most one request per other user is
     * stored.
     */
    @Id(column = "_uri")
    @NoAutoIncrement
    @JsonProperty("uri")
    public String uri;

    @Column(column = "_note")
    @JsonProperty("note")
    public String note;

    /**
     * Keeps -1, the unhandled state, when the JSON has no state key.
     */
    @Column(column = "_state")
    @JsonProperty("state")
    public int state = -1;

    @Column(column = "_operator")
    @JsonProperty("operator")
    public int operator;

    @Column(column = "_tag_id")
    @JsonProperty("tag_id")
    public long friendGroupId;

    /**
     * 本地保存的顺序
     */
    @Column(column = "_order")
    @JsonIgnore
    public int order;
}
