/*
 * Decodes the friend group list reply, reading the items array into FriendGroup objects; getList
 * returns null when the reply has no items key.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 好友分组列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFriendGroupResult {
    @JsonProperty("items")
    private List<FriendGroup> mList;

    public List<FriendGroup> getList() {
        return mList;
    }
}
