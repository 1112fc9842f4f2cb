/*
 * Friend group model shared by JSON parsing, the local friend_group table and Android parcels,
 * each mapping the same five fields. A group's identity is its tag id: the table uses it as
 * primary key with a unique index, and equals and hashCode compare only it. updateFriendGroupName
 * renames the group through the friend module. On success it copies the returned server values
 * into this instance.
 */
package nd.sdp.android.im.contact.friend.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.frame.exception.DaoException;

import nd.sdp.android.im.contact.friend.FriendModule;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.sdk.friend.impl.MyFriendsImpl;

/**
 * Unknown JSON properties are ignored during parsing. The SQL given as execAfterTableCreated adds
 * a unique index on tag_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = "friend_group", execAfterTableCreated = "CREATE UNIQUE INDEX friend_group_idx ON friend_group(tag_id ASC);")
public class FriendGroup implements Parcelable {

    /**
     * 群组ID
     */
    @JsonProperty("tag_id")
    @Id(column = "tag_id")
    @NoAutoIncrement
    public long friendGroupId;

    /**
     * 群组名
     */
    @JsonProperty("title")
    @Column(column = "title")
    public String friendGroupName;

    /**
     * 好友数
     */
    @JsonProperty("friend_sum")
    @Column(column = "_friend_sum")
    public String friendSum;

    /**
     * 分组全拼
     */
    @JsonProperty("full_sequencer")
    @Column(column = "_full_sequencer")
    public String fullSequencer;

    /**
     * 群组拼音首字母
     */
    @JsonProperty("simple_sequencer")
    @Column(column = "_simple_sequencer")
    public String simpleSequencer;

    /**
     * get the friendGroupName
     */
    public String getFriendGroupName() {
        return this.friendGroupName;
    }

    /**
     * get the friendGroupId
     */
    public long getFriendGroupId() {
        return this.friendGroupId;
    }

    /**
     * set the friendGroupName
     * 
     * @param friendGroupName
     */
    public void setName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    /**
     * set the friendGroupId
     * 
     * @param friendGroupId
     */
    public void setId(long friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    /**
     * 更新好友分组名称
     * 
     * @param friendGroupName
     * @throws DaoException
     */
    public boolean updateFriendGroupName(String friendGroupName) throws DaoException {

        boolean result = false;
        FriendModule friendModule = MyFriendsImpl.getInstance().getFriendModule();
        // The rename goes through the friend module rather than straight to a DAO. A null return
        // leaves this object unchanged and makes the method return false.
        FriendGroup friendGroup = friendModule.editFriendGroup(this.friendGroupId,
                friendGroupName);

        if (null != friendGroup) {
            // The name, count and both sequencer fields are replaced with the response's values,
            // while the id stays as it is.
            this.friendGroupName = friendGroup.friendGroupName;
            this.friendSum = friendGroup.friendSum;
            this.fullSequencer = friendGroup.fullSequencer;
            this.simpleSequencer = friendGroup.simpleSequencer;
            result = true;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */

    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match createFromParcel exactly: id, name, sum, full sequencer,
        // simple sequencer. Reordering either side puts values into the wrong fields when read
        // back.
        dest.writeLong(this.friendGroupId);
        dest.writeString(this.friendGroupName);
        dest.writeString(this.friendSum);
        dest.writeString(this.fullSequencer);
        dest.writeString(this.simpleSequencer);
    }

    /**
     * Creator that Android uses to rebuild FriendGroup instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FriendGroup> CREATOR = new Parcelable.Creator<FriendGroup>() {
        @Override
        public FriendGroup createFromParcel(Parcel source) {
            // Reads fields in the same order writeToParcel wrote them.
            FriendGroup friendGroup = new FriendGroup();
            friendGroup.friendGroupId = source.readLong();
            friendGroup.friendGroupName = source.readString();
            friendGroup.friendSum = source.readString();
            friendGroup.fullSequencer = source.readString();
            friendGroup.simpleSequencer = source.readString();
            return friendGroup;
        }

        @Override
        public FriendGroup[] newArray(int size) {
            return new FriendGroup[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their tag ids match, whatever their names or counts. Other
        // objects fall back to Object identity comparison.
        if (null != o && o instanceof FriendGroup) {
            return ((FriendGroup) o).getFriendGroupId() == this.friendGroupId;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, id 0x100000002
        // gives 2 XOR 1 = 3. This keeps hashCode consistent with equals, which also uses only the
        // id.
        return (int) (this.friendGroupId ^ (this.friendGroupId >>> 32));
    }

    @Override
    public String toString() {

        // Only the id and name appear in the text; the count and sequencer fields are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("friendGroupId:").append(this.friendGroupId);
        sb.append("friendGroupName:").append(this.friendGroupName);
        return sb.toString();
    }

}
