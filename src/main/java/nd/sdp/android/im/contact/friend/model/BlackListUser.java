/*
 * Holds one blocked user's uri as read from JSON; other keys in the reply are ignored.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 黑名单中的用户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackListUser {
    public String uri;
}
