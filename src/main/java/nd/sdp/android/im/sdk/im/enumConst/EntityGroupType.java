/*
 * Session entity kinds with int codes and a short string form.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 会话实体类型
 */
public enum EntityGroupType {

    /**
     * 一对一
     */
    P2P(0),
    /**
     * 多人
     */
    GROUP(1),
    /**
     * 官方帐户(public accounts/service accounts)
     */
    PSP(2);

    private int mValue;

    private EntityGroupType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static EntityGroupType getType(int value) {
        for (EntityGroupType type : EntityGroupType.values()) {
            if (type.mValue == value)
                return type;
        }

        return null;
    }

    public  String getTypeString() {
        // GROUP and PSP both give "GRP"; only P2P gives "P2P".
        return  mValue == P2P.getValue() ?  "P2P" : "GRP";
    }

    public static EntityGroupType getType(String value) {
        // Any string other than "P2P" gives GROUP, so PSP is never returned, and a null value
        // throws NullPointerException.
        return  value.equals("P2P") ? P2P : GROUP;
    }
}
