/*
 * Enum of how a group handles join requests, each constant tied to a fixed int code. Only that
 * code crosses a Parcel: writeToParcel writes the int and CREATOR maps it back through forValue,
 * so the codes must stay unique and unchanged on both sides.
 */
package nd.sdp.android.im.sdk.group.enumConst;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加群请求的处理方式
 */
public enum GroupJoinRequestPolicy implements Parcelable {
    AUTOMATIC_GRANT(1),
    MANUAL_GRANT(2),
    AUTOMATIC_REJECT(3);

    private int mValue;

    private GroupJoinRequestPolicy(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 未知的值返回null
     */
    public static GroupJoinRequestPolicy forValue(int value) {
        // Linear scan of values(); with three constants this is cheap, and e.g. 2 gives
        // MANUAL_GRANT.
        for (GroupJoinRequestPolicy item : GroupJoinRequestPolicy.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public static final Parcelable.Creator<GroupJoinRequestPolicy> CREATOR = new Parcelable.Creator<GroupJoinRequestPolicy>() {
        @Override
        public GroupJoinRequestPolicy createFromParcel(Parcel source) {
            // A code with no matching constant comes back as null instead of throwing, so readers
            // of a parcel must handle a null policy.
            return forValue(source.readInt());
        }

        @Override
        public GroupJoinRequestPolicy[] newArray(int size) {
            return new GroupJoinRequestPolicy[size];
        }
    };
}
