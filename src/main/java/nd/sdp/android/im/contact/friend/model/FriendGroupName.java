/*
 * Request body that sends a new friend group's name under the JSON key title.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 新建好友分组的名称
 */
public class FriendGroupName {
    @JsonProperty("title")
    private String mName;

    public void setName(String name) {
        mName = name;
    }
}
