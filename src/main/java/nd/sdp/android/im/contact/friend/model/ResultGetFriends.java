/*
 * Carries a page of friends with the total count, filled either by JSON decoding of items and
 * total or by the two-argument constructor when FriendDbOperator builds a page from local rows.
 */
package nd.sdp.android.im.contact.friend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import nd.sdp.android.im.sdk.friend.Friend;

/**
 * 一页好友与总数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultGetFriends {
    @JsonProperty("items")
    private List<Friend> mList;

    @JsonProperty("total")
    private int mTotal;

    /**
     * Lets the JSON decoder create an empty object before setting the annotated fields.
     */
    public ResultGetFriends() {
    }

    public ResultGetFriends(List<Friend> list, int total) {
        mList = list;
        mTotal = total;
    }

    public List<Friend> getList() {
        return mList;
    }

    public int getTotal() {
        return mTotal;
    }
}
