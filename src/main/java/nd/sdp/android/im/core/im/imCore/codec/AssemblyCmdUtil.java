/*
 * Builds one outgoing socket frame in a byte array: an 8-byte header of flag, version, op code and
 * body length, followed by the body. The index field tracks the next write position.
 */
package nd.sdp.android.im.core.im.imCore.codec;

/**
 * socket收发消息格式辅助类
 *
 */
public class AssemblyCmdUtil {
    //头部长度
    private static final int HEAD_LEN = 8;
    public static final int DWFLAG = 17486;//0x444E;
    private static final int ver = 3;//版本3
    private int index = 0;
    private byte[] buf = null;

    /**
     * DataNarrow writes the int low byte first, so a body length of 300 (0x012C) becomes the bytes
     * 2C 01 00 00.
     */
    public void setInt(int src) {
        DataNarrow.intToBytes(src, buf, index);
        index += DataNarrow.INT;
    }

    /**
     * Unlike setInt, this writes the high byte first, and only the low 16 bits of the value are
     * kept.
     */
    public void setShort(int src) {
        DataNarrow.shortToBytes(src, buf, index);
        index += DataNarrow.SHORT;
    }

    public void setString(byte[] msg) {
        int msglen = msg.length;
        System.arraycopy(msg, 0, buf, index, msglen);
        index += msglen;
    }

    public void setBtye(int src) {
        buf[index] = (byte) src;
        index += 1;
    }

    /**
     * Writes only the header, leaving dwLength zeroed bytes after it for the caller to fill
     * starting at index 8.
     */
    public void msgDataHead(int op, int dwLength) {
        index = 0;
        buf = new byte[HEAD_LEN + dwLength];
        setShort(DWFLAG);
        setBtye(ver);
        setBtye(op);
        setInt(dwLength);
    }

    public void packMsgDate(int op, byte[] msgbody) {
        index = 0;
        int dwLength = msgbody.length;
        buf = new byte[HEAD_LEN + dwLength];
        setShort(DWFLAG);
        setBtye(ver);
        setBtye(op);
        setInt(dwLength);
        setString(msgbody);
    }

    //Ping或pong使用
    public void packHeardDate(int op) {
        index = 0;
        buf = new byte[HEAD_LEN];
        setShort(DWFLAG);
        setBtye(ver);
        setBtye(op);
        setInt(0);
    }

    public void setBuf(int len) {
        buf = new byte[len];
    }

    public byte[] getBuf() {
        return buf;
    }
}
