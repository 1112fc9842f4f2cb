/*
 * Numeric codes for internal operations and control events, split by range: IMSPFrame.genIMSPFrame
 * builds codes below INDIVIDE (11000) into UnNeedFbFrame and codes from 11000 up into CustomFrame.
 * getType maps a code back to its constant by a linear search.
 */
package nd.sdp.android.im.core.im.imCore.socketConnection;

public enum InnerMessageType
{
    HEARTBEATACK(10001),
    SENDHEARTBEAT(10002),
    CHAT_MSG_ACK(10003),
    SEND_AUTH(10004),
    SEND_MARK_READ_CONV_MSG(10016),
    SEND_GET_MAX_READ_CONV_MSGID(10017),
    SEND_GET_CONV_MSG(10018),
    SEND_LOGOUT(10019),
    UPDATE(10020),
    QUERY(10021),
    QUERYDETAIL(10022),
    LOAD_CHATMSGS(10023),
    GET_RECENT_CONTACTS(10024),
    CONTROL(10025),
    SEND_GET_CONV_READ_CURSOR_BATCH(10026),
    SEND_GET_INBOX_MSG(10027),
    SCHECKHEARTBEAT(11001),
    NOTIFYEXCEPTION(11002),
    NOTIFYLOGOUT(11003),
    NETWORKUNAVAILABLE(11004),
    NETWORKAVAILABLE(11005),
    LOSELINERELOGIN(11006),
    IMSLOGIN(11007);

    private int mValue;
    public final  static int  BUSINESSDIVIDE = 10000;
    public  final static int  INDIVIDE = 11000;
    public  final static int  CHECKDIVIDE = 100;


    private InnerMessageType(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    /**
     * Example: getType(11001) returns SCHECKHEARTBEAT, and a code with no constant, such as 12000,
     * returns null.
     */
    public static InnerMessageType getType(int value) {
        InnerMessageType[] values = values();
        int length = values.length;
        InnerMessageType result = null;
        for(int i = 0; i < length; i++)
            if(values[i].mValue == value) {
                result = values[i];
                break;
            }

        return result;
    }

}
