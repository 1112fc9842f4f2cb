/*
 * Enum mapping each content encoding to the string token getValue returns; identity is the only
 * token.
 */
package nd.sdp.android.im.sdk.im.enumConst;

/**
 * 消息内容编码
 */
public enum ContentEncoding {
    /**
     * 不编码
     */
    IDENTITY("identity");

    private String mValue;

    private ContentEncoding(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
