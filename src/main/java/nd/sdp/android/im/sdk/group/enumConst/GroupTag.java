/*
 * Group or discussion tag with an int code, where 0 is GROUP and 1 is DISCUSSION.
 */
package nd.sdp.android.im.sdk.group.enumConst;

/**
 * 群组或讨论组的tag标签
 */
public enum GroupTag {
     GROUP(0),			   // 群组
     DISCUSSION(1);        // 讨论组

    private int value;
    GroupTag(int value)
    {
        this.value = value;
    }

    public static GroupTag getByValue(int value){
        // Any code other than 0, such as 5 or -1, yields DISCUSSION.
        return value == GroupTag.GROUP.value ? GroupTag.GROUP : GroupTag.DISCUSSION;
    }

    public int getValue(){
        return value;
    }
}
