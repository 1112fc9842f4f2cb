/*
 * A friend record mapped three ways: ORM annotations bind its fields to the "friend" table with
 * uri as a key that is not auto-incremented, Jackson annotations map JSON keys while ignoring
 * unknown ones, and Parcelable lets it pass between Android components. moveToFriendGroup and
 * updateRemarkName ask the server first and change the local object only when the server returns a
 * friend; moves are also written to the local database. Two Friend objects are equal exactly when
 * their uri values are equal.
 */
package nd.sdp.android.im.sdk.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.friend.FriendFactory;
import nd.sdp.android.im.contact.friend.http.FriendDaoManager;
import nd.sdp.android.im.contact.friend.model.FriendGroup;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;

/**
 * 封装了好友的基础信息,包括好友的Uri、备注名、简拼、全拼等.
 */

@Table(name = "friend")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend implements Parcelable {

    /**
     * 好友uri
     **/
    @Id(column = "_uri")
    @NoAutoIncrement
    @JsonProperty(value = "uri")
    String uri;

    /**
     * 备注
     **/

    @Column(column = "_note")
    @JsonProperty(value = "description")
    String remarkName;

    /**
     * 会话id
     **/
    @Column(column = "_conv_id")
    @JsonProperty(value = "conv_id")
    String convId;

    /**
     * 分组id
     **/
    @Column(column = "_tag_id")
    @JsonProperty(value = "tag_id")
    long friendGroupId;

    /**
     * 备注全拼
     **/
    @Column(column = "_full_sequencer")
    @JsonProperty(value = "full_sequencer")
    String fullSequencer;

    /**
     * 备注简拼
     **/
    @Column(column = "_simple_sequencer")
    @JsonProperty(value = "simple_sequencer")
    String simpleSequencer;

    /**
     * 获取好友id
     *
     * @return 好友Uri
     */
    public String getUserId() {
        return uri;
    }

    /**
     * 设置好友id
     *
     * @param value 好友Uri
     */
    public void setUserId(String value) {
        this.uri = value;
    }

    /**
     * 好友备注名
     *
     * @return 备注名
     */
    public String getRemarkName() {
        return remarkName;
    }

    /**
     * 获取和好友的聊天会话id
     *
     * @return 会话id
     */
    public String getConvId() {
        return this.convId;
    }

    /**
     * 获取好友的分组
     */
    public FriendGroup getFriendGroup() {
        // Looks the group up in the local store on every call through the global context; the
        // group is not cached on the Friend.
        return FriendFactory.getFriendGroupDbOperator(IMSDKGlobalVariable.getContext()).get(friendGroupId);
    }

    /**
     * 获取好友所在的分组Id
     *
     * @return 好友所在的分组Id
     */
    public long getFriendGroupId() {
        return friendGroupId;
    }

    /**
     * 好友备注的全拼
     *
     * @return 返回好友备注名的全拼排序字串
     */
    public String getFullSequencer() {
        return fullSequencer;
    }

    /**
     * 好友备注的简拼
     *
     * @return 返回好友备注名的简拼排序字串
     */
    public String getSimpleSequencer() {
        return simpleSequencer;
    }

    /**
     * 将好友移动到指定的分组
     *
     * @param friendGroupId 新的好友组id
     * @return 是否移动成功
     */
    public boolean moveToFriendGroup(long friendGroupId) throws DaoException {

        boolean isSuccess = false;
        // A DaoException from the server call reaches the caller; a null result leaves this object
        // untouched and returns false.
        Friend friend = FriendDaoManager.moveFriendTag(this.uri, friendGroupId);

        if (friend != null) {
            // The field is set before the database write because updateFriendGroupId reads the new
            // id from this object; true means both the server move and the local update succeeded.
            this.friendGroupId = friendGroupId;
            isSuccess = FriendFactory.getFriendDbOperator(IMSDKGlobalVariable.getContext())
                    .updateFriendGroupId(this);
        }

        return isSuccess;
    }

    /**
     * 更新好友的备注
     *
     * @param remarkName 要更新的备注
     */
    public void updateRemarkName(String remarkName) throws DaoException {
        // The server returns the updated friend, whose remark and both pinyin sequencers are
        // copied together so sort keys stay in line with the new remark; on null nothing changes.
        Friend friend = MyFriendsImpl.getInstance().getFriendModule().updateRemarkName(this.uri, remarkName);

        if (friend != null) {
            this.remarkName = friend.remarkName;
            this.fullSequencer = friend.fullSequencer;
            this.simpleSequencer = friend.simpleSequencer;
        }
    }

    // --------------parcelable-------------
    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {

        // Reads fields in the same order writeToParcel writes them; convId is read last.
        public Friend createFromParcel(Parcel source) {

            Friend friend = new Friend();
            friend.uri = source.readString();
            friend.friendGroupId = source.readLong();
            friend.remarkName = source.readString();
            friend.fullSequencer = source.readString();
            friend.simpleSequencer = source.readString();
            friend.convId = source.readString();
            return friend;
        }

        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must match createFromParcel exactly: uri, group id, remark, full pinyin, simple
        // pinyin, conversation id.
        dest.writeString(uri);
        dest.writeLong(friendGroupId);
        dest.writeString(remarkName);
        dest.writeString(fullSequencer);
        dest.writeString(simpleSequencer);
        dest.writeString(convId);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Friend friend = (Friend) o;

        // Only uri decides equality; a Friend with a null uri throws NullPointerException here and
        // in hashCode, so uri must be set before use in sets or maps.
        return uri.equals(friend.uri);

    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    /**
     * Changes only the in-memory remark: no server or database call, and the pinyin sequencers are
     * not recomputed, unlike updateRemarkName.
     */
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
