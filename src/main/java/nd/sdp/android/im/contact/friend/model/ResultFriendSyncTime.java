/*
 * Decodes four server change times, one per data set, from the keys friend_time, tag_time,
 * blacklist_time and request_time. A missing key leaves its getter at 0. There are no setters, so
 * the values are set when decoding the reply.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 好友、分组、黑名单、好友请求在服务器上的最后修改时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultFriendSyncTime {
    @JsonProperty("friend_time")
    private long mFriendTime;

    @JsonProperty("tag_time")
    private long mTagTime;

    @JsonProperty("blacklist_time")
    private long mBlacklistTime;

    @JsonProperty("request_time")
    private long mRequestTime;

    public long getFriendTime() {
        return mFriendTime;
    }

    public long getTagTime() {
        return mTagTime;
    }

    public long getBlacklistTime() {
        return mBlacklistTime;
    }

    public long getRequestTime() {
        return mRequestTime;
    }
}
