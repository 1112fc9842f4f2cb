/*
 * Decodes one page of friend requests: items holds this page and total the count across all pages;
 * unknown keys are skipped.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 一页好友请求与总数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendRequestResult {
    public List<FriendRequest> items;
    public int total;
}
