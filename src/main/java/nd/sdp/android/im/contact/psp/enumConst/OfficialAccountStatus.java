/*
 * Maps each official account status to its integer code, and turns a code back into a status by
 * scanning all constants.
 */
package nd.sdp.android.im.contact.psp.enumConst;

public enum OfficialAccountStatus {
    /** 未提交 */
    NotCommit(0),
    /** 未审批 */
    NotReview(1),
    /** 通过 */
    Adopt(2),
    /** 未通过 */
    NotAdopt(3),
    /** 已取消 */
    Canceled(4);

    private int mValue = 0;

    private OfficialAccountStatus(int enValue) {
        mValue = enValue;
    }

    /**
     * 获取值
     * @return 值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * 获取类型
     * @param enValue 传入的值
     * @return 获取到的类型
     */
    public static OfficialAccountStatus getType(int enValue) {
        for (OfficialAccountStatus enItem : OfficialAccountStatus.values()) {
            if (enItem.mValue == enValue) {
                return enItem;
            }
        }
        // A code that matches no constant, such as 5 or -1, gives null rather than an exception,
        // so callers must check the result.
        return null;
    }
}
